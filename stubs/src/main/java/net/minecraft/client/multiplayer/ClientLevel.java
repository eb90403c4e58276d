// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel (1.21.1): the client's copy of the world, mirroring the server's entities by id.
package net.minecraft.client.multiplayer;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ServerLevel source;

    public ClientLevel(ServerLevel source) {
        super(true, source.registryAccess());
        this.source = source;
    }

    @Override
    public MinecraftServer getServer() {
        return null;
    }

    /** Brings the copy up to date: new entities appear under the server's ids, gone ones vanish, the rest take the server's state. */
    public void sync(LocalPlayer self) {
        gameTime = source.getGameTime();
        Set<Integer> live = new HashSet<>();
        for (Entity from : source.getAllEntities()) {
            live.add(from.getId());
            Entity mine = entities.get(from.getId());
            if (mine == null) {
                if (from instanceof ServerPlayer p) {
                    mine = p.getUUID().equals(self.getUUID()) ? self : new RemotePlayer(this, p.getGameProfile());
                } else {
                    mine = from.getType().create(this);
                }
                mine.setId(from.getId());
                entities.put(from.getId(), mine);
            }
            mine.mirror(from);
        }
        entities.keySet().retainAll(live);
    }
}
