// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer (1.21.1): the client's own player; it steers its own turning and reads its keys.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;

public class LocalPlayer extends AbstractClientPlayer {
    public final Input input = new Input();

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    @Override
    protected boolean isControlledByLocalInstance() {
        return true;
    }
}
