// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener (1.21.1): the client's connection and its view of who is online.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    private final MinecraftServer server;
    private final List<PlayerInfo> online = new ArrayList<>();

    public ClientPacketListener(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer server() {
        return server;
    }

    public Collection<PlayerInfo> getOnlinePlayers() {
        return online;
    }

    /** The tab list follows the server's player list. */
    public void sync() {
        online.clear();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) online.add(new PlayerInfo(p.getGameProfile()));
    }
}
