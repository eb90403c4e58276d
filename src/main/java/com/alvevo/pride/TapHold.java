package com.alvevo.pride;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * Tracks a key per player as tap or hold, evaluated at release rather than press.
 * <p>
 * The client re-reports a held key every tick or so; a press that has not been re-reported
 * within {@link #GRACE} ticks counts as released, so a lost packet can never latch the key
 * down.
 */
final class TapHold {

    /** At or past this many ticks, the press becomes a hold. */
    static final int HOLD = 8;

    /** A press not re-reported within this many ticks counts as released. */
    private static final int GRACE = 2;

    interface Release {
        void on(ServerPlayer player, int ticks);
    }

    /**
     * Per player: {press tick, last report tick}.
     */
    private final Map<UUID, int[]> keys = new HashMap<>();
    private final Release release;

    TapHold(Release release) {
        this.release = release;
    }

    boolean press(ServerPlayer player) {
        if (isDown(player)) return false;     // a repeated report is not a new stroke
        keys.put(player.getUUID(), new int[]{player.tickCount, player.tickCount});
        return true;
    }

    /** Stale presses do not count as down. */
    boolean isDown(ServerPlayer player) {
        int[] k = keys.get(player.getUUID());
        // E.g. with a last report at tick 100, the key counts as down through tick 102.
        return k != null && player.tickCount - k[1] <= GRACE;
    }

    void held(ServerPlayer player) {
        int[] k = keys.get(player.getUUID());
        if (k != null) k[1] = player.tickCount;
    }

    int heldFor(ServerPlayer player) {
        int[] k = keys.get(player.getUUID());
        // -1 when no press is tracked.
        return k == null ? -1 : player.tickCount - k[0];
    }

    void tick(ServerPlayer player) {
        int[] k = keys.get(player.getUUID());
        if (k == null || player.tickCount - k[1] <= GRACE) return;
        keys.remove(player.getUUID());
        // Measured to the last report, not the current tick, so the grace delay never adds to the
        // duration compared against HOLD.
        release.on(player, k[1] - k[0]);
    }

    void forget(ServerPlayer player) {
        keys.remove(player.getUUID());
    }
}
