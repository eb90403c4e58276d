// Stand-in for Minecraft's net.minecraft.server.players.PlayerList (1.21.1): the online players and the operators.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * Operators here are an in-memory UUID-to-level map; Minecraft's op takes a profile and saves
 * operators to a file.
 */
public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, Integer> ops = new HashMap<>();

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getGameProfile().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public void op(UUID id, int level) {
        ops.put(id, level);
    }

    /** The permission level of a player: 0 unless made an operator. */
    public int getPermissionLevel(UUID id) {
        return ops.getOrDefault(id, 0);
    }
}
