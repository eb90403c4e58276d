/*
 * Checks guarding by a wolf wearing jade, amber and azure rings: it takes an arrow meant for its
 * caster, turns on the shooter and targets a mob that targets the caster. With azure missing, or
 * with the caster more than ten blocks off, the arrow hits the caster.
 */
package com.alvevo.pride;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.projectile.Arrow;

import org.junit.jupiter.api.Test;

/** J17: a puppet holding the Rein guards its caster. */
class BodyguardTest extends GameTest {

    /** An arrow three blocks behind the caster, flying at them. */
    private Arrow shoot(Entity owner) {
        // Spawned anywhere, then placed at the caster's x, at height 1 and 3 blocks behind; at 1.5
        // blocks a tick along +z that is 2 ticks, inside the 3 ticks the tests wait.
        Arrow arrow = spawn(EntityType.ARROW, 0, 0);
        arrow.setPos(me.getX(), 1, me.getZ() - 3);
        arrow.setOwner(owner);
        arrow.setDeltaMovement(0, 0, 1.5);
        return arrow;
    }

    private Wolf guard(Finger... fingers) {
        Wolf wolf = spawn(EntityType.WOLF, 1, 2.5);
        // Each ring comes from the RIGHT slot, which is hand 0 in GameTest.ring's mapping.
        for (Finger f : fingers) ring(RIGHT, f, wolf, 0);
        return wolf;
    }

    @Test
    void aReinGuardTakesTheShotMeantForItsCasterAndGoesForTheShooter() {
        awaken(me);
        Wolf wolf = guard(Finger.JADE, Finger.AMBER, Finger.AZURE);
        Mob archer = spawn(EntityType.ZOMBIE, 0, -20);
        float health = wolf.getHealth();
        Arrow arrow = shoot(archer);
        host.tick(3);
        assertTrue(arrow.isRemoved());
        // 20 is a player's full health: the caster took nothing.
        assertEquals(20, me.getHealth());
        assertTrue(wolf.getHealth() < health, "the guard took it");
        assertEquals(archer, wolf.getTarget());
        host.tick(20);
        assertTrue(wolf.distanceTo(archer) < 15, "and goes for the shooter");
    }

    @Test
    void noShotIsTakenWithoutTheReinOrFromAfarWithItTheGuardLocksOntoWhatHuntsTheCaster() {
        awaken(me);
        Wolf wolf = guard(Finger.JADE, Finger.AMBER);
        shoot(null);
        host.tick(3);
        assertTrue(me.getHealth() < 20);
        ring(RIGHT, Finger.AZURE, wolf, 0);
        Mob zombie = spawn(EntityType.ZOMBIE, 0, 12);
        host.tick(2);
        assertEquals(me, zombie.getTarget());
        host.tick(5);
        assertEquals(zombie, wolf.getTarget());
        float health = me.getHealth();
        // Moving the caster 12 blocks back along z puts the guard beyond its ten-block reach.
        me.setPos(0, 0, -12);
        shoot(null);
        host.tick(3);
        assertTrue(me.getHealth() < health, "a guard more than ten blocks off cannot take the shot");
    }
}
