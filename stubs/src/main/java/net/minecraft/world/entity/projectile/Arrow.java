// Stand-in for Minecraft's net.minecraft.world.entity.projectile.Arrow (1.21.1): flies under gravity and hurts the first living thing it passes.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Arrow extends Projectile {
    /**
     * Fixed here; Minecraft's arrow has base damage 2, scaled by its speed.
     */
    private float damage = 6;

    public Arrow(EntityType<? extends Arrow> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) return;
        Vec3 from = position(), to = from.add(getDeltaMovement());
        LivingEntity hit = null;
        double best = Double.MAX_VALUE;
        for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().expandTowards(getDeltaMovement()).inflate(1),
                e -> e.isAlive() && e != getOwner())) {
            var at = e.getBoundingBox().inflate(0.3).clip(from, to);
            if (at.isPresent() && at.get().distanceToSqr(from) < best) {
                best = at.get().distanceToSqr(from);
                hit = e;
            }
        }
        if (hit != null) {
            hit.hurt(damageSources().arrow(this, getOwner()), damage);
            discard();
            return;
        }
        move(getDeltaMovement());
        // Removed on landing; Minecraft's arrows stick in the ground.
        if (onGround()) discard();
        else setDeltaMovement(getDeltaMovement().scale(0.99).add(0, -0.05, 0));
    }
}
