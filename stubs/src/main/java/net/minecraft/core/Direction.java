// Stand-in for Minecraft's net.minecraft.core.Direction (1.21.1): the six block faces.
package net.minecraft.core;

public enum Direction {
    DOWN, UP, NORTH, SOUTH, WEST, EAST
}
