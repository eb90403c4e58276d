/*
 * Tracks, for each caster, which entity ids they see outlined and the game tick each outline lasts
 * until. add records or extends a mark; tick runs every 10 server ticks, drops casters no longer
 * online, prunes expired marks and sends the remaining ids to each caster. A caster whose marks
 * have all expired receives one empty list and is then removed.
 */
package com.alvevo.pride;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Outline marks a caster sees on entities, each kept until its expiry tick
 * and sent to the caster periodically.
 */
final class Outlines {
    private Outlines() {}

    private static final Map<UUID, Map<Integer, Long>> BY_CASTER = new HashMap<>();

    static void add(ServerPlayer caster, Entity e, int ticks) {
        long until = caster.level().getGameTime() + ticks;
        // Re-adding keeps the later expiry: an existing 300 merged with 250 stays 300.
        BY_CASTER.computeIfAbsent(caster.getUUID(), k -> new HashMap<>())
                .merge(e.getId(), until, Math::max);
    }

    static void tick(MinecraftServer server) {
        if (server.getTickCount() % 10 != 0 || BY_CASTER.isEmpty()) return;
        Iterator<Map.Entry<UUID, Map<Integer, Long>>> it = BY_CASTER.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Map<Integer, Long>> entry = it.next();
            ServerPlayer caster = server.getPlayerList().getPlayer(entry.getKey());
            if (caster == null) {
                it.remove();
                continue;
            }
            long now = caster.level().getGameTime();
            // A mark whose expiry equals now survives one more round.
            entry.getValue().values().removeIf(until -> until < now);
            List<Integer> ids = new ArrayList<>(entry.getValue().keySet());
            PrideNetwork.to(caster, PrideNetwork.OUTLINE, buf -> {
                buf.writeVarInt(ids.size());
                for (int id : ids) buf.writeVarInt(id);
            });
            // Removed only after the empty list is sent, so the client is told to clear its
            // outlines.
            if (ids.isEmpty()) it.remove();
        }
    }

    /**
     * Drops every caster's marks at once, without sending anything.
     */
    static void clearAll() {
        BY_CASTER.clear();
    }
}
