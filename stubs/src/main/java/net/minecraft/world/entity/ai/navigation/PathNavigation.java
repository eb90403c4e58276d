// Stand-in for Minecraft's net.minecraft.world.entity.ai.navigation.PathNavigation (1.21.1): walks a mob straight at a point or an entity at its speed.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Vec3 point;
    private Entity follow;
    private double speedModifier;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    /**
     * Always true here, whereas Minecraft's moveTo returns false when it finds no path.
     */
    public boolean moveTo(double x, double y, double z, double speed) {
        point = new Vec3(x, y, z);
        follow = null;
        speedModifier = speed;
        return true;
    }

    public boolean moveTo(Entity entity, double speed) {
        follow = entity;
        point = null;
        speedModifier = speed;
        return true;
    }

    public void stop() {
        point = null;
        follow = null;
    }

    public boolean isDone() {
        return point == null && follow == null;
    }

    /** The walking velocity for this tick, or null once there (or with nowhere to go). */
    public Vec3 tick() {
        if (follow != null && (!follow.isAlive() || follow.level() != mob.level())) stop();
        if (isDone()) return null;
        Vec3 dest = follow != null ? follow.position() : point;
        double near = follow != null ? (mob.getBbWidth() + follow.getBbWidth()) / 2 + 0.3 : Math.max(0.5, mob.getBbWidth() / 2);
        // Heads straight at the target ignoring height and terrain, where Minecraft follows a
        // computed path.
        Vec3 flat = new Vec3(dest.x - mob.getX(), 0, dest.z - mob.getZ());
        if (flat.length() <= near) {
            stop();
            return null;
        }
        double speed = mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * speedModifier;
        mob.setYRot((float) Math.toDegrees(Math.atan2(flat.z, flat.x)) - 90);
        return flat.normalize().scale(Math.min(speed, flat.length()));
    }
}
