/*
 * Defines the pride authority and its one variant, ten_commandments, and registers it with the
 * core registry. Five abilities forward press and hold to the matching PrideMoves entry, and the
 * sixth only sends the puppet registry. madden adds madness and syncs it at once, carries tests
 * whether pride is awakened, and active tests whether pride is usable on the ability wheel.
 */
package com.alvevo.pride;

import com.alvevo.authcore.Abilities;
import com.alvevo.authcore.AuthData;
import com.alvevo.authcore.AuthNetwork;
import com.alvevo.authcore.api.Ability;
import com.alvevo.authcore.api.Authority;
import com.alvevo.authcore.api.AuthorityRegistry;
import com.alvevo.authcore.api.Variant;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class PrideAuthority {
    private PrideAuthority() {}

    public static final ResourceLocation PRIDE = id("pride");
    public static final ResourceLocation COMMANDMENTS = id("ten_commandments");

    /**
     * Every id lives in the "reauthpride" namespace, e.g. "pride" becomes reauthpride:pride.
     */
    static ResourceLocation id(String path) {
        return ResourceLocation.parse("reauthpride:" + path);
    }

    private static final Ability LEFT = Ability.selfCharged(id("left_hand"),
            "ability.reauthpride.left_hand", 0, 0,
            (p, v) -> PrideMoves.LEFT.press(p), (p, v) -> PrideMoves.LEFT.held(p));
    private static final Ability RIGHT = Ability.selfCharged(id("right_hand"),
            "ability.reauthpride.right_hand", 0, 0,
            (p, v) -> PrideMoves.RIGHT.press(p), (p, v) -> PrideMoves.RIGHT.held(p));
    private static final Ability ORDER = Ability.selfCharged(id("order"),
            "ability.reauthpride.order", 0, 0,
            (p, v) -> PrideMoves.ORDER.press(p), (p, v) -> PrideMoves.ORDER.held(p));
    private static final Ability TIGHTEN = Ability.selfCharged(id("tighten"),
            "ability.reauthpride.tighten", 120, 1,
            (p, v) -> PrideMoves.TIGHTEN.press(p), (p, v) -> PrideMoves.TIGHTEN.held(p));
    private static final Ability DECALOGUE = Ability.selfCharged(id("decalogue"),
            "ability.reauthpride.decalogue", 1200, 2,
            (p, v) -> PrideMoves.DECALOGUE.press(p), (p, v) -> PrideMoves.DECALOGUE.held(p));
    /**
     * REGISTRY has no held handler, only a press that sends the puppet registry.
     */
    private static final Ability REGISTRY = Ability.selfCharged(id("registry"),
            "ability.reauthpride.registry", 0, 0,
            (p, v) -> Puppets.sendRegistry(p), null);

    /**
     * Gives other classes access to TIGHTEN and DECALOGUE.
     */
    static Ability tighten() {
        return TIGHTEN;
    }

    static Ability decalogue() {
        return DECALOGUE;
    }

    public static void register() {
        // All six abilities are marked noDamage before they are bundled into the variant.
        LEFT.noDamage();
        RIGHT.noDamage();
        ORDER.noDamage();
        TIGHTEN.noDamage();
        DECALOGUE.noDamage();
        REGISTRY.noDamage();

        // The variant lists the abilities in a fixed order: left, right, order, tighten,
        // decalogue, registry.
        Variant commandments = Variant.of(COMMANDMENTS, "variant.reauthpride.ten_commandments",
                1, List.of(LEFT, RIGHT, ORDER, TIGHTEN, DECALOGUE, REGISTRY));

        // madnessPerUse is 0, so the core adds no madness for using these abilities; madden is how
        // this class adds it.
        AuthorityRegistry.register(Authority.builder(PRIDE, "authority.reauthpride.pride")
                .colour(ChatFormatting.WHITE)
                .hud(0xC9D1DE)
                .threshold(80)
                .madnessPerUse(0)
                .refusal("authority.reauthpride.pride.refusal")
                .confirm("authority.reauthpride.pride.fits",
                        "authority.reauthpride.pride.again")
                .voices(
                        List.of("reauthpride.voice.1.a", "reauthpride.voice.1.b",
                                "reauthpride.voice.1.c"),
                        List.of("reauthpride.voice.2.a", "reauthpride.voice.2.b",
                                "reauthpride.voice.2.c"),
                        List.of("reauthpride.voice.3.a", "reauthpride.voice.3.b",
                                "reauthpride.voice.3.c"))
                .variants(commandments)
                .build());
    }

    static void madden(ServerPlayer player, int amount) {
        AuthData.addMadness(player, amount);
        // Syncs right after adding so the client receives the new madness value.
        AuthNetwork.sync(player);
    }

    /**
     * Whether pride is awakened in the player, whichever authority is selected.
     */
    public static boolean carries(Player player) {
        return AuthData.awake(player, PRIDE);
    }

    /**
     * Whether pride is usable right now: not suppressed, and either the only
     * authority held or the one selected on the wheel.
     */
    public static boolean active(Player player) {
        if (AuthData.suppressed(player)) return false;
        List<Authority> wheel = AuthData.wheel(player);
        // With zero or one authority on the wheel, selection is skipped and awakening alone
        // decides.
        if (wheel.size() <= 1) return AuthData.awake(player, PRIDE);
        int i = Abilities.activeIndex(player);
        // The selected index must fall inside the wheel and point at pride; any other selection
        // makes pride inactive.
        return i < wheel.size() && wheel.get(i).id().equals(PRIDE);
    }
}
