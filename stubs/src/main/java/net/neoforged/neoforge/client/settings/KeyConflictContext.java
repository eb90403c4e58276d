// Stand-in for NeoForge's KeyConflictContext (21.1): where a key binding is active.
package net.neoforged.neoforge.client.settings;

public enum KeyConflictContext {
    UNIVERSAL, GUI, IN_GAME
}
