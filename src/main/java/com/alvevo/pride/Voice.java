package com.alvevo.pride;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * Voice callouts: picks a random line for an event and sends it to players near the bearer.
 */
final class Voice {

    private Voice() {}

    static final String BIND = "bind";
    static final String ORDER = "order";
    static final String DECALOGUE = "decalogue";
    static final String BREAK = "break";
    static final String SACRIFICE = "sacrifice";
    static final String DEFIANCE = "defiance";
    static final String HUBRIS = "hubris";

    private static final int LINES = 4;

    /** Bind and order lines are frequent, so they stay quiet for this many ticks after any
     *  line; other lines always play. */
    private static final int QUIET = 160;
    private static final Map<UUID, Long> LAST = new HashMap<>();

    static void say(ServerPlayer bearer, String event) {
        if (!PrideTuning.VOICE.get()) return;
        long now = bearer.level().getGameTime();
        boolean small = event.equals(BIND) || event.equals(ORDER);
        Long last = LAST.get(bearer.getUUID());
        // Only bind and order lines are held back by the quiet window.
        if (small && last != null && now - last < QUIET) return;
        // orders speak only one time in three
        if (event.equals(ORDER) && bearer.getRandom().nextInt(3) != 0) return;
        // Every line that plays, of any event, restarts the quiet window.
        LAST.put(bearer.getUUID(), now);
        // Line index 0 to 3.
        String key = "reauthpride.stride." + event + "." + bearer.getRandom().nextInt(LINES);
        // Sent as VOICE to players within 12 blocks.
        PrideNetwork.near(bearer.serverLevel(), bearer.position(), 12.0, PrideNetwork.VOICE,
                buf -> {
                    buf.writeVarInt(bearer.getId());
                    buf.writeUtf(key);
                });
    }

    static void forget(ServerPlayer bearer) {
        LAST.remove(bearer.getUUID());
    }
}
