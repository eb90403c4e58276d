// Stand-in for the core mod's com.alvevo.authcore.voxel.VoxelGate: whether a hit may take a player's limb.
package com.alvevo.authcore.voxel;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

public final class VoxelGate {
    private VoxelGate() {
    }

    /** Limbs are never lost in creative or spectator, nor by a dead body. */
    public static boolean allowsLimbLoss(DamageSource source, ServerPlayer p) {
        return p.isAlive() && !p.isCreative() && !p.isSpectator();
    }
}
