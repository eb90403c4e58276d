// Stand-in for Minecraft's net.minecraft.world.level.levelgen.Heightmap (1.21.1): the kinds of surface height.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    private Heightmap() {
    }

    public enum Types {
        WORLD_SURFACE, MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES
    }
}
