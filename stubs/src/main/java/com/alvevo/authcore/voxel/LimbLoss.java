// Stand-in for the core mod's com.alvevo.authcore.voxel.LimbLoss: a player's lost limbs, kept in persistent data.
package com.alvevo.authcore.voxel;

import com.alvevo.authcore.voxel.common.VoxelBodyPart;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class LimbLoss {
    private static final String KEY = "authcore_lost_limbs";

    private LimbLoss() {
    }

    /** The limb comes off, flung along the given push. */
    public static void detach(ServerPlayer p, VoxelBodyPart part, Vec3 push) {
        CompoundTag lost = p.getPersistentData().getCompound(KEY);
        lost.putBoolean(part.name(), true);
        p.getPersistentData().put(KEY, lost);
    }

    public static boolean lost(ServerPlayer p, VoxelBodyPart part) {
        return p.getPersistentData().getCompound(KEY).getBoolean(part.name());
    }
}
