package com.alvevo.pride;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Where a player is pointing, worked out on the server.
 */
final class Aim {

    /** How far off the line of sight an entity may stand and still count as looked at. */
    private static final double ASSIST = 0.7;

    private Aim() {
    }

    /** The living thing the player looks at within reach blocks, or null. */
    static LivingEntity looked(ServerPlayer player, double reach) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20252_(1);
        Vec3 end = eye.m_82549_(look.m_82490_(reach));
        // limit is a squared distance and is compared only against squared distances.
        double limit = reach * reach;

        HitResult block = player.m_9236_().m_45547_(new ClipContext(eye, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // A block in the way shortens the limit, so entities behind it are not picked.
        if (block.m_6662_() != HitResult.Type.MISS)
            limit = block.m_82450_().m_82557_(eye);

        // The same swept box, widened by 1.7, serves the direct test and the fallback search.
        AABB sweep = player.m_20191_().m_82369_(look.m_82490_(reach)).m_82400_(1.7);
        EntityHitResult hit = ProjectileUtil.m_37287_(player, eye, end, sweep,
                e -> e instanceof LivingEntity && e != player && e.m_6087_() && !e.m_5833_(), limit);
        if (hit != null && hit.m_82443_() instanceof LivingEntity living)
            return living;

        // No direct hit: take the entity closest to the line of sight, if near enough to it
        LivingEntity best = null;
        // Starting at ASSIST means nothing farther than 0.7 off the line is ever chosen.
        double bestOff = ASSIST;
        for (LivingEntity e : player.m_9236_().m_6443_(LivingEntity.class, sweep,
                e -> e != player && e.m_6087_() && !e.m_5833_() && e.m_6084_())) {
            Vec3 c = e.m_20191_().m_82399_();
            // This projects the centre onto the look direction. Zero or less means beside or
            // behind the eye.
            double along = c.m_82546_(eye).m_82526_(look);
            if (along <= 0 || along * along > limit)
                continue;
            // Distance from the ray to the centre, less half the width, so wide mobs count from
            // their edge. At 1.0 off with width 0.6 the result is 0.7, which is not below ASSIST
            // and so not chosen.
            double off = c.m_82546_(eye.m_82549_(look.m_82490_(along))).m_82553_() - e.m_20205_() / 2;
            if (off < bestOff) {
                bestOff = off;
                best = e;
            }
        }
        return best;
    }

    /** The point looked at: the first block hit, else the end of reach. */
    static Vec3 point(ServerPlayer player, double reach) {
        Vec3 eye = player.m_146892_();
        Vec3 end = eye.m_82549_(player.m_20252_(1).m_82490_(reach));
        HitResult hit = player.m_9236_().m_45547_(new ClipContext(eye, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        return hit.m_6662_() == HitResult.Type.MISS ? end : hit.m_82450_();
    }

    /** The world position of a hand (0 or 1), to the side of the player at just over half his height. */
    static Vec3 hand(Player player, int hand) {
        // Yaw is in degrees, and this factor turns it into radians.
        float yaw = player.m_146908_() * 0.017453292F;
        // Only 0 gives the left side. Any other value gives the right.
        double side = hand == 0 ? -0.38 : 0.38;
        return player.m_20182_().m_82520_(-Math.cos(yaw) * side, player.m_20206_() * 0.55,
                -Math.sin(yaw) * side);
    }
}
