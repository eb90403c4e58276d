// Stand-in for the core mod's com.alvevo.authcore.api.UnstuckEvent: posted on NeoForge's game bus when a creature is freed from whatever holds them in place.
package com.alvevo.authcore.api;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;

public class UnstuckEvent extends Event {
    private final ServerPlayer player;

    public UnstuckEvent(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }
}
