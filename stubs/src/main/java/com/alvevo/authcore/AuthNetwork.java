// Stand-in for the core mod's com.alvevo.authcore.AuthNetwork: sends a player's core state to their client.
package com.alvevo.authcore;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

public final class AuthNetwork {
    private AuthNetwork() {
    }

    /** The player's client gets a copy of their core state, if this process runs that client. */
    public static void sync(ServerPlayer p) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.player == null || !mc.player.getUUID().equals(p.getUUID())) return;
        CompoundTag copy = AuthData.data(p).copy();
        mc.execute(() -> {
            if (mc.player != null) mc.player.getPersistentData().put(AuthData.KEY, copy);
        });
    }
}
