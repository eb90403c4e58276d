package com.alvevo.pride;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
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
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getViewVector(1);
        Vec3 end = eye.add(look.scale(reach));
        // limit is a squared distance and is compared only against squared distances.
        double limit = reach * reach;

        HitResult block = player.level().clip(new ClipContext(eye, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // A block in the way shortens the limit, so entities behind it are not picked.
        if (block.getType() != HitResult.Type.MISS)
            limit = block.getLocation().distanceToSqr(eye);

        // The same swept box, widened by 1.7, serves the direct test and the fallback search.
        AABB sweep = player.getBoundingBox().expandTowards(look.scale(reach)).inflate(1.7);
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(player, eye, end, sweep,
                e -> e instanceof LivingEntity && e != player && e.isPickable() && !e.isSpectator(), limit);
        if (hit != null && hit.getEntity() instanceof LivingEntity living)
            return living;

        // No direct hit: take the entity closest to the line of sight, if near enough to it
        LivingEntity best = null;
        // Starting at ASSIST means nothing farther than 0.7 off the line is ever chosen.
        double bestOff = ASSIST;
        for (LivingEntity e : player.level().getEntitiesOfClass(LivingEntity.class, sweep,
                e -> e != player && e.isPickable() && !e.isSpectator() && e.isAlive())) {
            Vec3 c = e.getBoundingBox().getCenter();
            // This projects the centre onto the look direction. Zero or less means beside or
            // behind the eye.
            double along = c.subtract(eye).dot(look);
            if (along <= 0 || along * along > limit)
                continue;
            // Distance from the ray to the centre, less half the width, so wide mobs count from
            // their edge. At 1.0 off with width 0.6 the result is 0.7, which is not below ASSIST
            // and so not chosen.
            double off = c.subtract(eye.add(look.scale(along))).length() - e.getBbWidth() / 2;
            if (off < bestOff) {
                bestOff = off;
                best = e;
            }
        }
        return best;
    }

    /** The point looked at: the first block hit, else the end of reach. */
    static Vec3 point(ServerPlayer player, double reach) {
        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getViewVector(1).scale(reach));
        HitResult hit = player.level().clip(new ClipContext(eye, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        return hit.getType() == HitResult.Type.MISS ? end : hit.getLocation();
    }

    /** The world position of a hand (0 or 1), to the side of the player at just over half his height. */
    static Vec3 hand(Player player, int hand) {
        float yaw = player.getYRot() * Mth.DEG_TO_RAD;
        // Only 0 gives the left side. Any other value gives the right.
        double side = hand == 0 ? -0.38 : 0.38;
        return player.position().add(-Math.cos(yaw) * side, player.getBbHeight() * 0.55,
                -Math.sin(yaw) * side);
    }
}
