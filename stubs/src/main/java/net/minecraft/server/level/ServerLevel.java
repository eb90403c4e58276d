// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel (1.21.1): the server's world; ticks entities with NeoForge's tick events and tracking.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class ServerLevel extends Level {
    /** How far a player sees entities, and so starts tracking them. */
    public static final double TRACKING = 128;

    private final MinecraftServer server;
    private final Map<UUID, Set<Integer>> tracked = new HashMap<>();

    public ServerLevel(MinecraftServer server, RegistryAccess access) {
        super(false, access);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public Entity getEntity(UUID id) {
        for (Entity e : entities.values()) if (e.getUUID().equals(id)) return e;
        return null;
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    /** Adds the entity unless a NeoForge handler of its join event cancels it. */
    public boolean addFreshEntity(Entity e) {
        e.setLevel(this);
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(e, this)).isCanceled()) return false;
        entities.put(e.getId(), e);
        return true;
    }

    @Override
    public void removeEntity(Entity e) {
        super.removeEntity(e);
        tracked.values().forEach(s -> s.remove(e.getId()));
    }

    public void tick() {
        gameTime++;
        for (Entity e : new ArrayList<>(entities.values())) {
            if (e.isRemoved() || e.level() != this) continue;
            if (!NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(e)).isCanceled()) {
                e.tick();
                NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(e));
            }
        }
        track();
    }

    /** Each player starts tracking what comes within range; what leaves range is tracked anew when it comes back. */
    private void track() {
        for (ServerPlayer p : players()) {
            Set<Integer> seen = tracked.computeIfAbsent(p.getUUID(), k -> new HashSet<>());
            Set<Integer> now = new HashSet<>();
            for (Entity e : new ArrayList<>(entities.values())) {
                if (e == p || e.isRemoved() || e.distanceToSqr(p) > TRACKING * TRACKING) continue;
                now.add(e.getId());
                if (!seen.contains(e.getId())) NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(p, e));
            }
            seen.retainAll(now);
            seen.addAll(now);
        }
        tracked.keySet().removeIf(id -> getEntity(id) == null);
    }

    /** Whether the player is tracking the entity. */
    public boolean isTracking(ServerPlayer p, Entity e) {
        return tracked.getOrDefault(p.getUUID(), Set.of()).contains(e.getId());
    }
}
