// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState (1.21.1): solid ground or air, in the host's flat world.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

public final class BlockState {
    public static final BlockState AIR = new BlockState(false), STONE = new BlockState(true);

    private final boolean solid;

    private BlockState(boolean solid) {
        this.solid = solid;
    }

    public boolean isAir() {
        return !solid;
    }

    public boolean isFaceSturdy(Level level, BlockPos pos, Direction face) {
        return solid;
    }
}
