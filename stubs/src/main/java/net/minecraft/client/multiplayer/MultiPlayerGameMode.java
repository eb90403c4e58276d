// Stand-in for Minecraft's net.minecraft.client.multiplayer.MultiPlayerGameMode (1.21.1): sends the client's attacks to the server.
package net.minecraft.client.multiplayer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class MultiPlayerGameMode {
    private final MinecraftServer server;

    public MultiPlayerGameMode(MinecraftServer server) {
        this.server = server;
    }

    /** The server's copy of the player hits the server's copy of the target. */
    public void attack(Player player, Entity target) {
        int id = target.getId();
        server.execute(() -> {
            ServerPlayer self = server.getPlayerList().getPlayer(player.getUUID());
            Entity t = self == null ? null : self.level().getEntity(id);
            if (t != null) self.attack(t);
        });
        player.resetAttackStrengthTicker();
    }
}
