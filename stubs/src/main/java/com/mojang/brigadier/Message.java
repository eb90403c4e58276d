// Stand-in for Mojang brigadier's com.mojang.brigadier.Message: text an error or tooltip shows.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
