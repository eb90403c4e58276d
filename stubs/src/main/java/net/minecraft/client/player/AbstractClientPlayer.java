// Stand-in for Minecraft's net.minecraft.client.player.AbstractClientPlayer (1.21.1): a player as a client sees it.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    protected AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    /**
     * Always the UUID's fallback skin, unlike Minecraft, which prefers the tab-list entry's skin.
     */
    public PlayerSkin getSkin() {
        return PlayerSkin.fallback(getUUID());
    }

    @Override
    public MinecraftServer getServer() {
        return null;
    }
}
