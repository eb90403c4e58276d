// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource (1.21.1): a hit's type, its direct cause and its author.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity direct;
    private final Entity causing;

    public DamageSource(Holder<DamageType> type, Entity direct, Entity causing) {
        this.type = type;
        this.direct = direct;
        this.causing = causing;
    }

    public DamageSource(Holder<DamageType> type, Entity entity) {
        this(type, entity, entity);
    }

    /** Who is to blame: the shooter of a projectile, the attacker of a blow. */
    public Entity getEntity() {
        return causing;
    }

    /** What touched the victim: the projectile, or the attacker itself. */
    public Entity getDirectEntity() {
        return direct;
    }

    public String getMsgId() {
        return type.value().msgId();
    }

    @Override
    public String toString() {
        return "DamageSource (" + getMsgId() + ")";
    }
}
