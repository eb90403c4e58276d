/*
 * Plays named keyframe animations from the mod's own namespace on a client-side player, through a
 * modifier layer that each player carries. register installs a factory under the MOVES key so
 * every player gets an empty layer. play later looks that layer up by the same key, resolves the
 * animation, tells Joints it started and swaps it in with a short fade. If register has not run,
 * or the entity or animation is missing, play returns without doing anything, and only a missing
 * animation is logged.
 */
package com.alvevo.pride.client;

import com.alvevo.pride.PrideMod;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.core.util.Ease;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationFactory;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;

/** Plays the mod's player animations on a dedicated animation layer. */
public final class PrideAnimation {

    /**
     * The factory in register and the lookup in play must both use this one id, or play never
     * finds the layer.
     */
    private static final ResourceLocation MOVES = ResourceLocation.parse("reauthpride:moves");

    private PrideAnimation() {
    }

    /** Registers the factory that gives every player the animation layer. */
    static void register() {
        // 1150 is the priority the library gives this layer among other animation layers; each
        // player gets a fresh, empty layer.
        PlayerAnimationFactory.ANIMATION_DATA_FACTORY.registerFactory(MOVES, 1150, player -> new ModifierLayer<>());
    }

    /** Plays the named animation on the given player entity, or logs a warning
     *  if no such animation exists. */
    public static void play(int entityId, String name) {
        var mc = Minecraft.getInstance();
        // Returns quietly when no world is loaded or the id is not a client player, such as a mob
        // or an entity that is not tracked.
        if (mc.level == null || !(mc.level.getEntity(entityId) instanceof AbstractClientPlayer player)) {
            return;
        }
        var data = PlayerAnimationAccess.getPlayerAssociatedData(player);
        // Fails when the factory was never registered or the library gave back some other layer
        // type.
        if (!(data.get(MOVES) instanceof ModifierLayer<?> raw)) {
            return;
        }
        // The library stores layers untyped, so this cast is needed to hand the layer an
        // IAnimation.
        @SuppressWarnings("unchecked")
        ModifierLayer<IAnimation> moves = (ModifierLayer<IAnimation>) raw;
        // The name is joined onto the mod namespace, so "wave" looks up "reauthpride:wave".
        if (!(PlayerAnimationRegistry.getAnimation(ResourceLocation.parse("reauthpride:" + name))
                instanceof KeyframeAnimation animation)) {
            PrideMod.LOGGER.warn("[Pride] no player animation {}:{}", "reauthpride", name);
            return;
        }
        Joints.started(entityId, name, false);
        var keyframes = new KeyframeAnimationPlayer(animation);
        keyframes.setFirstPersonMode(ModList.get().isLoaded("firstperson")
                ? FirstPersonMode.DISABLED : FirstPersonMode.THIRD_PERSON_MODEL);
        keyframes.setFirstPersonConfiguration(
                new FirstPersonConfiguration().setShowRightArm(true).setShowLeftArm(true));
        // Replaces whatever is on the layer rather than stacking, fading in over 3 ticks with
        // in-out sine easing.
        moves.replaceAnimationWithFade(AbstractFadeModifier.standardFadeIn(3, Ease.INOUTSINE), keyframes);
    }
}
