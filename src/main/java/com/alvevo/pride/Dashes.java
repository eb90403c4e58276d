package com.alvevo.pride;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * Lunging bodies, driven at a moving destination one tick at a time until they
 * arrive, lose the destination, die or run out of time.
 */
final class Dashes {
    /**
     * until is an absolute game time, not a tick count.
     */
    private record Dash(Supplier<Vec3> dest, double speed, double reach,
                        long until, Runnable arrive) {
    }

    private static final Map<UUID, Dash> ALL = new HashMap<>();

    private Dashes() {
    }

    static void start(LivingEntity body, Supplier<Vec3> dest, double speed,
                      double reach, int maxTicks, Runnable arrive) {
        // A new dash replaces any dash already running for this body.
        ALL.put(body.getUUID(), new Dash(dest, speed, reach,
                body.level().getGameTime() + maxTicks, arrive));
        // A stale path would fight the drive.
        if (body instanceof Mob mob) {
            mob.getNavigation().stop();
        }
        // A small hop to start the lunge from the ground.
        if (body.onGround()) {
            body.setDeltaMovement(body.getDeltaMovement().add(0.0, 0.25, 0.0));
        }
    }

    static boolean dashing(LivingEntity body) {
        return ALL.containsKey(body.getUUID());
    }

    static void tick(LivingEntity e) {
        Dash d = ALL.get(e.getUUID());
        if (d == null) {
            return;
        }
        // The destination is read fresh each tick; null ends the dash without calling arrive.
        Vec3 dest = d.dest().get();
        // The dash still runs on the tick equal to until.
        if (dest == null || !e.isAlive() || e.level().getGameTime() > d.until()) {
            ALL.remove(e.getUUID());
            return;
        }
        Vec3 to = dest.subtract(e.position());
        Vec3 flat = new Vec3(to.x, 0, to.z);
        // Only horizontal distance counts, so a target above or below still counts as reached.
        if (flat.length() <= d.reach()) {
            ALL.remove(e.getUUID());
            // Shed most of the horizontal speed on arrival.
            e.setDeltaMovement(e.getDeltaMovement().multiply(0.2, 1, 0.2));
            e.hurtMarked = true;
            // Runs after removal, so arrive may start a new dash for the same body.
            d.arrive().run();
            return;
        }
        Vec3 v = flat.normalize().scale(d.speed());
        double y = e.getDeltaMovement().y;
        if (e.horizontalCollision && e.onGround()) {
            // Vanilla jump speed, to climb over what blocks the way.
            y = 0.42;
        }
        // hurtMarked sends the new motion to the client.
        e.setDeltaMovement(v.x, y, v.z);
        e.hurtMarked = true;
        // Face the direction of travel.
        e.setYRot((float) (Math.atan2(flat.z, flat.x) * 180 / Math.PI) - 90.0F);
        e.setYHeadRot(e.getYRot());
        if (e instanceof Mob mob) {
            // Stopped again each tick so the AI cannot re-path mid-dash.
            mob.getNavigation().stop();
        }
    }

    static void forget(LivingEntity e) {
        ALL.remove(e.getUUID());
    }

    static void clearAll() {
        ALL.clear();
    }
}
