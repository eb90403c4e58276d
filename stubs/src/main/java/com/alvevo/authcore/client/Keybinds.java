// Stand-in for the core mod's com.alvevo.authcore.client.Keybinds: the six ability slot keys.
package com.alvevo.authcore.client;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.KeyMapping;

public final class Keybinds {
    /** Slots 1 to 6: Z, X, C, V, B and N by default. */
    public static final KeyMapping[] SLOTS = {
            slot(1, GLFW.GLFW_KEY_Z), slot(2, GLFW.GLFW_KEY_X), slot(3, GLFW.GLFW_KEY_C),
            slot(4, GLFW.GLFW_KEY_V), slot(5, GLFW.GLFW_KEY_B), slot(6, GLFW.GLFW_KEY_N)};

    private Keybinds() {
    }

    private static KeyMapping slot(int n, int key) {
        return new KeyMapping("key.reauthcore.slot_" + n, key, "key.categories.reauthcore");
    }
}
