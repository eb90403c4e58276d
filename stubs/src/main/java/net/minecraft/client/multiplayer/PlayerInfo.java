// Stand-in for Minecraft's net.minecraft.client.multiplayer.PlayerInfo (1.21.1): an online player in the client's tab list.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.resources.PlayerSkin;

public class PlayerInfo {
    private final GameProfile profile;

    public PlayerInfo(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile getProfile() {
        return profile;
    }

    public PlayerSkin getSkin() {
        return PlayerSkin.fallback(profile.getId());
    }
}
