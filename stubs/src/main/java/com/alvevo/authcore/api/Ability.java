// Stand-in for the core mod's com.alvevo.authcore.api.Ability: one slot's handlers, with the charges its own code spends.
package com.alvevo.authcore.api;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class Ability {
    /** What a key does on the server for the player, under the variant it belongs to. */
    public interface Action {
        void run(ServerPlayer player, Variant variant);
    }

    private final ResourceLocation id;
    private final int charges;
    private final Action press, held;
    private boolean noDamage;

    private Ability(ResourceLocation id, int charges, Action press, Action held) {
        this.id = id;
        this.charges = charges;
        this.press = press;
        this.held = held;
    }

    /** An ability that charges itself: the core never puts it on cooldown; its own code calls Abilities.charge. */
    public static Ability selfCharged(ResourceLocation id, String nameKey, int cooldown, int charges, Action press, Action held) {
        return new Ability(id, charges, press, held);
    }

    /** Marks the ability as dealing no damage of its own, so the core credits none to it. */
    public Ability noDamage() {
        noDamage = true;
        return this;
    }

    public ResourceLocation id() {
        return id;
    }

    /** How many uses the ability holds before a charge puts it on cooldown (at least one). */
    public int charges() {
        return Math.max(1, charges);
    }

    public Action press() {
        return press;
    }

    public Action held() {
        return held;
    }
}
