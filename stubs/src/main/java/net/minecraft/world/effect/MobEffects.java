// Stand-in for Minecraft's net.minecraft.world.effect.MobEffects (1.21.1): the vanilla effects the mod gives.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    public static final Holder<MobEffect> MOVEMENT_SPEED = of("speed");
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = of("slowness");
    public static final Holder<MobEffect> DIG_SLOWDOWN = of("mining_fatigue");
    public static final Holder<MobEffect> DAMAGE_BOOST = of("strength");
    public static final Holder<MobEffect> JUMP = of("jump_boost");
    public static final Holder<MobEffect> REGENERATION = of("regeneration");
    public static final Holder<MobEffect> DAMAGE_RESISTANCE = of("resistance");
    public static final Holder<MobEffect> BLINDNESS = of("blindness");
    public static final Holder<MobEffect> WEAKNESS = of("weakness");
    public static final Holder<MobEffect> ABSORPTION = of("absorption");
    public static final Holder<MobEffect> HERO_OF_THE_VILLAGE = of("hero_of_the_village");

    private MobEffects() {
    }

    private static Holder<MobEffect> of(String name) {
        // Each effect is an unregistered direct holder here, unlike Minecraft, which registers
        // effects and hands out registry references.
        return Holder.direct(new MobEffect(name));
    }
}
