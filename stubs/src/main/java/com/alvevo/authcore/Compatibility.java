// Stand-in for the core mod's com.alvevo.authcore.Compatibility: moves a player's compatibility with an authority and awakens it at the threshold.
package com.alvevo.authcore;

import com.alvevo.authcore.api.Authority;
import com.alvevo.authcore.api.AuthorityRegistry;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class Compatibility {
    private Compatibility() {
    }

    public static int get(ServerPlayer p, ResourceLocation id) {
        return AuthData.compatibility(p, id);
    }

    /** Moves the value (never below 0); reaching the threshold awakens the authority with its confirm message. */
    public static void shift(ServerPlayer p, ResourceLocation id, int amount) {
        Authority a = AuthorityRegistry.get(id);
        int value = Math.max(0, AuthData.compatibility(p, id) + amount);
        AuthData.setCompatibility(p, id, value);
        if (a != null && value >= a.threshold() && !AuthData.awake(p, id)) {
            boolean again = AuthData.everAwoke(p, a);
            AuthData.awaken(p, a);
            p.displayClientMessage(Component.translatable(again ? a.againKey() : a.confirmKey()).withStyle(a.colour()), false);
        }
        AuthNetwork.sync(p);
    }
}
