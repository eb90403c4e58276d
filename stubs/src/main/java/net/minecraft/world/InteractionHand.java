// Stand-in for Minecraft's net.minecraft.world.InteractionHand (1.21.1): the main and the off hand.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
