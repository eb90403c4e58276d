package com.alvevo.pride;

import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.lwjgl.glfw.GLFW;

/** Puts rings on creatures the way a bearer does: the hand's wheel picks the finger, a tap throws it. */
public abstract class RingTest extends GameTest {
    /** Loads the finger on the slot's hand, throws it at the target and waits for it to land. */
    protected void ring(int slot, Finger f, LivingEntity target) {
        host.press(slotKey(slot));
        host.tick(10);
        host.tap(GLFW.GLFW_KEY_1 + f.ordinal());
        host.release(slotKey(slot));
        host.tick(2);
        host.lookAt(me, target);
        tap(slot);
        int bit = 1 << Finger.ring(slot == RIGHT ? 0 : 1, f);
        for (int i = 0; i < 40 && !on(target, bit); i++) host.tick();
        assertTrue(on(target, bit), f + " ring did not land on " + target);
    }

    /** SHIFT and a tap of the slot while looking at the puppet: that hand's rings come off it and fly home. */
    protected void takeOff(int slot, Entity puppet) {
        host.lookAt(me, puppet);
        host.press(GLFW.GLFW_KEY_LEFT_SHIFT);
        host.tick();
        tap(slot);
        host.release(GLFW.GLFW_KEY_LEFT_SHIFT);
    }

    protected <T extends Entity> T spawn(EntityType<T> type, double x, double z) {
        return host.spawn(type, x, 0, z);
    }

    /** A player on another machine, standing at (x, 0, z). */
    protected ServerPlayer remote(String name, double x, double z) {
        ServerPlayer p = host.joinRemote(name);
        p.setPos(x, 0, z);
        return p;
    }

    private static boolean on(LivingEntity e, int bit) {
        Puppets.Puppet p = Puppets.get(e);
        return p != null && (p.mask & bit) != 0;
    }
}
