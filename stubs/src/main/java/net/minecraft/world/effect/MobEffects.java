// Stand-in for Minecraft's net.minecraft.world.effect.MobEffects (1.21.1): the vanilla effects the mod gives.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    public static final Holder<MobEffect> MOVEMENT_SPEED = of("speed", true);
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = of("slowness", false);
    public static final Holder<MobEffect> DIG_SLOWDOWN = of("mining_fatigue", false);
    public static final Holder<MobEffect> DAMAGE_BOOST = of("strength", true);
    public static final Holder<MobEffect> JUMP = of("jump_boost", true);
    public static final Holder<MobEffect> REGENERATION = of("regeneration", true);
    public static final Holder<MobEffect> DAMAGE_RESISTANCE = of("resistance", true);
    public static final Holder<MobEffect> BLINDNESS = of("blindness", false);
    public static final Holder<MobEffect> WEAKNESS = of("weakness", false);
    public static final Holder<MobEffect> ABSORPTION = of("absorption", true);
    public static final Holder<MobEffect> HERO_OF_THE_VILLAGE = of("hero_of_the_village", true);

    private MobEffects() {
    }

    private static Holder<MobEffect> of(String name, boolean beneficial) {
        return Holder.direct(new MobEffect(name, beneficial));
    }
}
