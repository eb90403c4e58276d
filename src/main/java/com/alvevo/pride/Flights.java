package com.alvevo.pride;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Rings in flight: thrown from the caster's hand toward a target or point, and flying back home
 * to the caster.
 */
final class Flights {
    private Flights() {
    }

    /**
     * One ring in the air, either outbound to a body or point, or returning to the caster's hand.
     */
    static final class Flight {
        /**
         * Identifies the flight in the position and end messages sent to nearby clients.
         */
        final int id;
        final UUID caster;
        final int ring;
        final ServerLevel level;
        Vec3 pos;
        Vec3 vel = Vec3.ZERO;

        /** Non-null while seeking a body; null when it has been sent to a point. */
        LivingEntity target;
        /** Where it is heading when `target` is null. */
        Vec3 point;
        /** Turned around — returning to the caster. Once true it is true forever. */
        boolean home;
        /** Whether the return flight hits what it passes through. */
        boolean harm;
        /**
         * Only thrown flights are held in the hand for RELEASE ticks. Recalled ones leave at once.
         */
        boolean thrown;
        int age;
        /**
         * Entity ids already struck by this flight, so each is hit at most once.
         */
        final Set<Integer> hit = new HashSet<>();

        Flight(int id, UUID caster, int ring, ServerLevel level, Vec3 pos) {
            this.id = id;
            this.caster = caster;
            this.ring = ring;
            this.level = level;
            this.pos = pos;
        }
    }

    private static final List<Flight> ALL = new ArrayList<>();
    /**
     * Only ever incremented, so ids are not reused while the server runs.
     */
    private static int nextId;

    // =========================================================== launch

    /**
     * Throws a ring from its hand toward the looked-at entity within `REACH`, or toward the
     * aimed point if there is none.
     */
    static void toss(ServerPlayer caster, int ring) {
        Bearer bearer = Bearer.of(caster);
        Flight f = new Flight(nextId++, caster.getUUID(), ring, caster.serverLevel(), Aim.hand(caster, Finger.hand(ring)));
        f.target = Aim.looked(caster, PrideTuning.REACH.get());
        if (f.target == null) f.point = Aim.point(caster, PrideTuning.REACH.get());
        f.thrown = true;

        // The launch heads along the look direction, veering slightly to the throwing hand's side.
        Vec3 look = caster.getLookAngle();
        // Look × up points to the player's right. Hand 0 flips it to the left. Looking straight up
        // or down gives a zero vector, so there is no veer.
        Vec3 side = look.cross(new Vec3(0, 1, 0)).normalize().scale(Finger.hand(ring) == 0 ? -1 : 1);
        double v0 = PrideTuning.FLIGHT_SPEED.get();
        // This is only the launch kick: 0.35 forward, 0.3 sideways and 0.12 up, in units of flight
        // speed. Steering then takes over.
        f.vel = look.scale(v0 * 0.35).add(side.scale(v0 * 0.3)).add(0, v0 * 0.12, 0);

        bearer.flying[ring] = true;
        ALL.add(f);
        bearer.sync(caster);
        String pose = Finger.hand(ring) == 1 ? "pride_toss_r" : "pride_toss_l";
        PrideNetwork.anim(caster, pose);
        caster.swing(Finger.hand(ring) == 1 ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND, true);
        caster.level().playSound(null, caster.getX(), caster.getY(), caster.getZ(), PrideSounds.THROW.get(),
                SoundSource.PLAYERS, 0.9f, 0.95f + caster.getRandom().nextFloat() * 0.1f);
    }

    /**
     * Recalls the rings in `mask`. If `from` is near the caster they fly back from it, hitting
     * what they pass when `harm` is set; otherwise they simply return to the bearer.
     */
    static void comeHome(ServerPlayer caster, LivingEntity from, int mask, boolean harm) {
        if (caster == null) return;
        Bearer bearer = Bearer.of(caster);
        // A return flight is spawned only when the source is in the caster's level and closer than
        // 128 blocks.
        boolean fly = from != null && from.level() == caster.level() && from.distanceToSqr(caster) < 128 * 128;
        for (int r = 0; r < 10; r++) {
            if ((mask & 1 << r) == 0) continue;
            // The ring leaves its body whether or not it visibly flies back.
            bearer.on[r] = null;
            if (!fly) continue;
            Flight f = new Flight(nextId++, caster.getUUID(), r, caster.serverLevel(), from.getBoundingBox().getCenter());
            f.home = true;
            f.harm = harm;
            // The body the ring leaves is pre-marked, so a harmful return does not strike it.
            f.hit.add(from.getId());
            bearer.flying[r] = true;
            ALL.add(f);
        }
        bearer.save(caster);
        bearer.sync(caster);
    }

    // =========================================================== the loop

    static void tick(MinecraftServer server) {
        if (ALL.isEmpty()) return;
        double speed = PrideTuning.FLIGHT_SPEED.get();
        // A landing may send other rings home (a refused target, a puppet killed on the way), which adds
        // flights, so the loop runs over a copy.
        for (Flight f : new ArrayList<>(ALL)) {
            f.age++;
            ServerPlayer caster = server.getPlayerList().getPlayer(f.caster);
            // Flights of an absent, dead or relocated caster end without a sound. Land only clears
            // the bearer flags when the caster is known.
            if (caster == null || caster.level() != f.level || !caster.isAlive()) {
                land(f, caster, false);
                ALL.remove(f);
                continue;
            }

            // A seeker whose quarry died or slipped the dimension comes back — it does not
            // strand. And anything still out past the clock turns for home rather than flies on.
            if (!f.home && f.target != null && (!f.target.isAlive() || f.target.level() != f.level)) turnHome(f);
            // After MAX_AGE (12 seconds) even a flight still seeking turns around, and it loses
            // any harm.
            if (f.age > MAX_AGE) turnHome(f);

            // Held in the hand for the first few ticks after a throw.
            if (f.thrown && f.age <= RELEASE) {
                f.pos = Aim.hand(caster, Finger.hand(f.ring));
                send(f);
                continue;
            }

            // A body target is aimed at its centre, raised by a tenth of its height.
            Vec3 dest = f.home
                    ? Aim.hand(caster, Finger.hand(f.ring))
                    : f.target != null ? f.target.getBoundingBox().getCenter().add(0, f.target.getBbHeight() * 0.1, 0) : f.point;
            // Outbound speed ramps up after release; homing speed grows with age.
            double ramp = Math.min(1.0, (f.age - (f.thrown ? RELEASE : 0)) / 9.0);
            // Outbound goes from 0.4× to 1.5× speed over the 9 ticks after release. Homing starts
            // at 1.1× and reaches 2.6× at age 75.
            double want = f.home
                    ? speed * (1.1 + Math.min(1.5, f.age * 0.02))
                    : speed * (0.4 + 1.1 * ramp * ramp);
            Vec3 to = dest.subtract(f.pos);
            double dist = to.length();
            // Velocity is blended 30% outbound or 50% homing toward the ideal each tick. The
            // distance guard avoids dividing by zero.
            if (dist > 1.0e-4) f.vel = f.vel.lerp(to.scale(want / dist), f.home ? 0.5 : 0.3);

            // STEP ONTO THE DESTINATION when the remaining gap is within one step, so it
            // doesn't overshoot and circle it.
            double step = Math.max(f.vel.length(), 0.05);
            Vec3 next = dist <= step ? dest : f.pos.add(f.vel);

            // Only a harmful return hits what it passes through.
            if (f.home && f.harm) sweep(f, f.pos, next, caster);

            f.pos = next;
            send(f);

            if (dist <= step) {
                if (f.home) { land(f, caster, true); ALL.remove(f); }
                else if (f.target != null) {
                    end(f);
                    ALL.remove(f);
                    Bearer.of(caster).flying[f.ring] = false;
                    Puppets.attach(caster, f.target, f.ring);
                } else turnHome(f); // reached the point with nobody to bind — fly back
            }
        }
    }

    /**
     * Harm is dropped, so an automatic turn never sweeps through anything on the way back.
     */
    private static void turnHome(Flight f) {
        f.home = true;
        f.harm = false;
        f.target = null;
    }

    /**
     * Hits every entity the segment from a to b passes through, each once per flight, skipping
     * the caster's own puppets and time-stopped entities.
     */
    private static void sweep(Flight f, Vec3 a, Vec3 b, ServerPlayer caster) {
        // The inflated box is a coarse pre-filter. The exact test below uses each body's box grown
        // by 0.3.
        AABB box = new AABB(a, b).inflate(0.6);
        for (LivingEntity e : f.level.getEntitiesOfClass(LivingEntity.class, box,
                e -> e.isAlive() && e != caster)) {
            if (f.hit.contains(e.getId()) || Puppets.isOf(e, caster.getUUID()) || Puppets.timeStopped(e)) continue;
            // Clip finds where the segment enters the box. The contains check catches a step that
            // ends inside it.
            if (e.getBoundingBox().inflate(0.3).clip(a, b).isPresent()
                    || e.getBoundingBox().inflate(0.3).contains(b)) {
                f.hit.add(e.getId());
                Curses.ringHit(e, Finger.of(f.ring), caster);
                PrideFx.ringHit(e, f.ring);
            }
        }
    }

    private static void land(Flight f, ServerPlayer caster, boolean sound) {
        end(f);
        if (caster == null) return;
        Bearer b = Bearer.of(caster);
        b.flying[f.ring] = false;
        b.sync(caster);
        if (sound) caster.level().playSound(null, caster.getX(), caster.getY(), caster.getZ(),
                SoundEvents.AMETHYST_BLOCK_STEP, SoundSource.PLAYERS, 0.8f, 1.6f);
    }

    private static void send(Flight f) {
        // Position updates reach clients within 96 blocks. The end message uses 128, so clients
        // that saw the ring also see it removed.
        PrideNetwork.near(f.level, f.pos, 96, PrideNetwork.FLIGHT, buf -> {
            buf.writeVarInt(f.id);
            buf.writeByte(f.ring);
            buf.writeBoolean(f.home);
            buf.writeDouble(f.pos.x);
            buf.writeDouble(f.pos.y);
            buf.writeDouble(f.pos.z);
        });
    }

    private static void end(Flight f) {
        PrideNetwork.near(f.level, f.pos, 128, PrideNetwork.FLIGHT_END, buf -> buf.writeVarInt(f.id));
    }

    /**
     * Only removes the flights and notifies clients. The bearer's flying flags are left untouched.
     */
    static void dropAll(UUID caster) {
        ALL.removeIf(f -> {
            if (!f.caster.equals(caster)) return false;
            end(f);
            return true;
        });
    }

    /**
     * No end messages are sent for the dropped flights.
     */
    static void clearAll() {
        ALL.clear();
    }

    /** Age in ticks after which any flight turns for home. */
    private static final int MAX_AGE = 20 * 12;
    /** Ticks a thrown ring is held in the hand before it leaves. */
    private static final int RELEASE = 4;
}
