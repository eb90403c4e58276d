// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.Attributes (1.21.1): the vanilla attributes the mod reads.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

/**
 * Holds only five of Minecraft's attributes, and these holders are direct rather than registered.
 */
public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = of("max_health", 1, 1024);
    public static final Holder<Attribute> ARMOR = of("armor", 0, 30);
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = of("knockback_resistance", 0, 1);
    public static final Holder<Attribute> ATTACK_DAMAGE = of("attack_damage", 0, 2048);
    public static final Holder<Attribute> MOVEMENT_SPEED = of("movement_speed", 0, 1024);

    private Attributes() {
    }

    private static Holder<Attribute> of(String name, double min, double max) {
        return Holder.direct(new Attribute(name, min, max));
    }
}
