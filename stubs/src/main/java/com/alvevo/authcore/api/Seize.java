// Stand-in for the core mod's com.alvevo.authcore.api.Seize: whether a creature may be taken by someone.
package com.alvevo.authcore.api;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

public final class Seize {
    private Seize() {
    }

    /** A creature someone else already holds refuses to be taken, whatever the kind of taking. */
    public static boolean refuses(LivingEntity target, ServerPlayer by, String kind) {
        for (LivingEntity holder : Hold.holders(target)) {
            if (holder != by) return true;
        }
        return false;
    }
}
