package com.alvevo.pride;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/** A game where the player wakes Pride and binds creatures the way a player does. */
public abstract class PuppetGame extends GameTest {

    /** Spawns a creature a few blocks ahead and throws one ring of the left slot's hand at it until it lands. */
    protected <T extends LivingEntity> T bind(EntityType<T> type, double distance) {
        T e = host.spawn(type, me.getX(), me.getY(), me.getZ() + distance);
        host.tick();
        ring(e, LEFT);
        return e;
    }

    /** Looks at the creature, readies a ring of the slot's hand, throws it and waits for it to land. */
    protected void ring(LivingEntity e, int slot) {
        host.lookAt(me, e);
        tap(slot);
        tap(slot);
        host.tick(12);
    }
}
