package com.alvevo.pride;

import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Host;

import java.util.function.BooleanSupplier;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.lwjgl.glfw.GLFW;

/** Puppets made the way a bearer makes them: rings thrown with the left hand's key at what the bearer looks at. */
public abstract class BindingTest extends GameTest {

    /** Throws the given number of rings at the entity, one after another, and waits for them to land. */
    protected void bind(LivingEntity e, int rings) {
        for (int i = 0; i < rings; i++) {
            host.lookAt(me, e);
            tap(LEFT);
            tap(LEFT);
        }
        host.tick(30);
    }

    /** A mob of the given kind on the ground at (x, z), bound with one ring. */
    protected <T extends Mob> T puppet(EntityType<T> type, double x, double z) {
        T m = host.spawn(type, x, 0, z);
        bind(m, 1);
        return m;
    }

    /** Loads a finger into the left hand from its ring wheel, which readies the hand. */
    protected void load(Finger f) {
        host.press(slotKey(LEFT));
        host.tick(12);
        host.press(GLFW.GLFW_KEY_1 + f.ordinal());
        host.release(GLFW.GLFW_KEY_1 + f.ordinal());
        host.release(slotKey(LEFT));
        host.tick(4);
    }

    /** Runs /pride order as the bearer. */
    protected Host.Result order(String args) {
        return host.command(me, "/pride order " + args);
    }

    /** The order the puppet holds now. */
    protected static Order orderOf(LivingEntity e) {
        return Puppets.get(e).order;
    }

    /** Ticks until the condition holds, failing after the given number of ticks. */
    protected void until(BooleanSupplier done, int ticks, String what) {
        for (int i = 0; i < ticks && !done.getAsBoolean(); i++) host.tick();
        assertTrue(done.getAsBoolean(), what);
    }

    /** The bearer looks up at the sky, at nothing, and the client's next move tells the server. */
    protected void lookUp() {
        host.look(me, me.getEyePosition().add(0, 10, -1));
        host.tick();
    }
}
