// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents (1.21.1): the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/**
 * Only builds each event; Minecraft's SoundEvents also registers every one in the built-in sound
 * registry.
 */
public final class SoundEvents {
    public static final SoundEvent AMETHYST_BLOCK_STEP = of("block.amethyst_block.step");
    public static final SoundEvent AMETHYST_BLOCK_HIT = of("block.amethyst_block.hit");
    public static final SoundEvent AMETHYST_BLOCK_PLACE = of("block.amethyst_block.place");
    public static final SoundEvent SLIME_SQUISH = of("entity.slime.squish");
    public static final SoundEvent SHIELD_BLOCK = of("item.shield.block");
    public static final SoundEvent PLAYER_ATTACK_KNOCKBACK = of("entity.player.attack.knockback");
    public static final SoundEvent PLAYER_ATTACK_STRONG = of("entity.player.attack.strong");
    public static final SoundEvent PLAYER_ATTACK_CRIT = of("entity.player.attack.crit");

    private SoundEvents() {
    }

    private static SoundEvent of(String path) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(path));
    }
}
