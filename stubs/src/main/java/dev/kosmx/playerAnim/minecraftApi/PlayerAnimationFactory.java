// Stand-in for PlayerAnimator's dev.kosmx.playerAnim.minecraftApi.PlayerAnimationFactory: makers of each player's layers.
package dev.kosmx.playerAnim.minecraftApi;

import dev.kosmx.playerAnim.api.layered.IAnimation;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

public final class PlayerAnimationFactory {
    public static final PlayerAnimationFactory ANIMATION_DATA_FACTORY = new PlayerAnimationFactory();

    /** A layer's id, priority (higher plays over lower) and maker. */
    record Entry(ResourceLocation id, int priority, Function<AbstractClientPlayer, IAnimation> factory) {
    }

    private final List<Entry> entries = new ArrayList<>();

    private PlayerAnimationFactory() {
    }

    /**
     * Takes a plain Function as the maker, where the library takes its own DataFactory interface.
     */
    public void registerFactory(ResourceLocation id, int priority, Function<AbstractClientPlayer, IAnimation> factory) {
        entries.removeIf(e -> e.id().equals(id));
        entries.add(new Entry(id, priority, factory));
        entries.sort(Comparator.comparingInt(Entry::priority).reversed());
    }

    /** Highest priority first. */
    List<Entry> entries() {
        return entries;
    }
}
