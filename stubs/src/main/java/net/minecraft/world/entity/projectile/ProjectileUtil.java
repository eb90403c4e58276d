// Stand-in for Minecraft's net.minecraft.world.entity.projectile.ProjectileUtil (1.21.1): the nearest entity a segment passes through.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /** Of the entities in the box that pass the filter, the one whose box the segment enters first, within the squared distance. */
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter, double maxSqr) {
        double best = maxSqr;
        EntityHitResult hit = null;
        for (Entity e : shooter.level().getEntitiesOfClass(Entity.class, box, filter)) {
            AABB body = e.getBoundingBox();
            Optional<Vec3> at = body.clip(from, to);
            if (body.contains(from)) {
                if (best >= 0) {
                    hit = new EntityHitResult(e, at.orElse(from));
                    best = 0;
                }
            } else if (at.isPresent() && from.distanceToSqr(at.get()) < best) {
                best = from.distanceToSqr(at.get());
                hit = new EntityHitResult(e, at.get());
            }
        }
        return hit;
    }
}
