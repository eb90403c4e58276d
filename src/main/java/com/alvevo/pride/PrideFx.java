/*
 * Sends visual effect events to clients near an entity through PrideNetwork.near, with a range of
 * 96 around the bounding-box centre. Each helper fits its arguments into three int slots a, b and
 * c, with booleans as 1 or 0 and entities as network ids. send writes the kind byte, the entity
 * id, the position and the three slots in a fixed order that the receiving side must read in the
 * same order.
 */
package com.alvevo.pride;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Sends effect events to clients near an entity. */
public final class PrideFx {
    /**
     * Kind codes go out as the first byte of each FX packet; 6 is not assigned here.
     */
    public static final int BIND = 0;
    public static final int RING_HIT = 1;
    public static final int DECALOGUE_START = 2;
    public static final int DECALOGUE_END = 3;
    public static final int SACRIFICE = 4;
    public static final int TETHER = 5;
    public static final int TAKEOVER = 7;
    public static final int DECALOGUE_BEAT = 8;
    public static final int SWELL = 9;

    private PrideFx() {
    }

    private static void send(Entity at, int kind, int a, int b, int c) {
        // Entities whose level is not a server level send nothing.
        if (!(at.level() instanceof ServerLevel level)) {
            return;
        }
        // The bounding-box centre is both the search origin and the position written.
        Vec3 p = at.getBoundingBox().getCenter();
        PrideNetwork.near(level, p, 96.0, PrideNetwork.FX, buf -> {
            buf.writeByte(kind);
            buf.writeVarInt(at.getId());
            buf.writeDouble(p.x);
            buf.writeDouble(p.y);
            buf.writeDouble(p.z);
            buf.writeVarInt(a);
            buf.writeVarInt(b);
            buf.writeVarInt(c);
        });
    }

    static void bind(Entity e, int ring, boolean bound, Entity caster) {
        send(e, BIND, ring, bound ? 1 : 0, caster.getId());
    }

    static void ringHit(Entity e, int ring) {
        send(e, RING_HIT, ring, 0, 0);
    }

    static void decalogueStart(Entity e, Finger finger, Entity caster) {
        send(e, DECALOGUE_START, finger.ordinal(), 0, caster.getId());
    }

    static void decalogueBeat(Entity e, Finger finger, int urgency, Entity caster) {
        // A missing caster is sent as -1.
        send(e, DECALOGUE_BEAT, finger.ordinal(), urgency, caster == null ? -1 : caster.getId());
    }

    static void decalogueEnd(Entity e, Finger finger, boolean broke) {
        send(e, DECALOGUE_END, finger.ordinal(), broke ? 1 : 0, 0);
    }

    static void sacrifice(Entity e, int ringMask, boolean gore) {
        send(e, SACRIFICE, ringMask, gore ? 1 : 0, 0);
    }

    static void swell(Entity e, int ringMask, int ticks) {
        send(e, SWELL, ringMask, ticks, 0);
    }

    static void tether(Entity puppet, Entity caster, int ringMask) {
        // Unlike the other helpers, slot a carries the caster id and slot b the ring mask.
        send(puppet, TETHER, caster.getId(), ringMask, 0);
    }

    static void takeover(Entity e, int ringMask) {
        send(e, TAKEOVER, ringMask, 0, 0);
    }
}
