// Stand-in for Minecraft's net.minecraft.world.entity.ai.control.LookControl (1.21.1): turns a mob's head toward what it is told to look at.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl {
    private final Mob mob;
    private Vec3 wanted;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    /**
     * yMax and xMax are ignored, so the head snaps in one tick; Minecraft limits the turn per
     * tick.
     */
    public void setLookAt(double x, double y, double z, float yMax, float xMax) {
        wanted = new Vec3(x, y, z);
    }

    public void setLookAt(Entity e, float yMax, float xMax) {
        setLookAt(e.getX(), e.getEyePosition().y, e.getZ(), yMax, xMax);
    }

    public void tick() {
        if (wanted == null) return;
        Vec3 d = wanted.subtract(mob.getEyePosition());
        mob.setYHeadRot((float) Math.toDegrees(Math.atan2(d.z, d.x)) - 90);
        mob.setXRot((float) -Math.toDegrees(Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z))));
        wanted = null;
    }
}
