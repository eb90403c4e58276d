package com.alvevo.pride;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.lwjgl.glfw.GLFW;

/** A game in which the bearer puts rings of chosen fingers on creatures. */
abstract class BindingGame extends GameTest {

    /** Holds the slot key until its wheel opens, then presses number key n (1-5) on it. */
    void wheel(int slot, int n) {
        host.press(slotKey(slot));
        host.tick(12);
        host.press(GLFW.GLFW_KEY_0 + n);
        host.release(GLFW.GLFW_KEY_0 + n);
        host.release(slotKey(slot));
        host.tick(4);
    }

    /** Loads the finger on the hand's wheel, throws it at the entity and lets it land. */
    void ring(int slot, Finger f, LivingEntity at) {
        host.lookAt(me, at);
        wheel(slot, f.ordinal() + 1);
        tap(slot);
        host.tick(10);
    }

    <T extends LivingEntity> T spawn(EntityType<T> type, double dx, double dz) {
        return host.spawn(type, me.getX() + dx, 0, me.getZ() + dz);
    }

    /** Holds an ability key for the given ticks. */
    void hold(int slot, int ticks) {
        host.press(slotKey(slot));
        host.tick(ticks);
        host.release(slotKey(slot));
        host.tick(4);
    }

    /** Looks along +x at the sky, at nobody. */
    void lookAway() {
        host.look(me, me.getEyePosition().add(-10, 5, 0));
    }
}
