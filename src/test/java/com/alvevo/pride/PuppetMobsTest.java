/*
 * Tests that bound mobs follow, go, stay, guard, attack and go free as ordered, that tame puppets
 * refuse blows and targets aimed at their side, and that finger rings add and remove attribute
 * modifiers. Orders are issued through the /pride order command helper, and the bearer moves by
 * holding W on the simulated client. Positions, health, targets and attribute values are then read
 * straight from the mobs.
 */
package com.alvevo.pride;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** J7: bound mobs move, fight and change as their orders and rings say. */
class PuppetMobsTest extends GameTest {

    /** The bearer walks forward for the given ticks. */
    private void walk(int ticks) {
        // Holding W moves the bearer forward along the current look direction, so a look call
        // before each walk sets where it goes.
        host.hold(GLFW.GLFW_KEY_W, ticks);
    }

    @Test
    void aBoundMobDoesAsItIsOrdered() {
        awaken(me);
        Mob sheep = throwAt(spawn(EntityType.SHEEP, 0, 10), LEFT, 30);
        host.tick(30);
        assertTrue(sheep.distanceTo(me) < 4, "follows: " + sheep.distanceTo(me));

        host.look(me, new Vec3(10, 0, 0));
        order("@e go");
        host.tick(60);
        assertEquals(Order.STAY, Puppets.get(sheep).order);
        Vec3 held = sheep.position();
        assertTrue(held.distanceTo(new Vec3(10, 0, 0)) < 2.5, "went to " + held);
        host.look(me, new Vec3(0, 0, -10));
        walk(30);
        host.tick(20);
        // After the bearer walks off for 30 ticks, the staying sheep must still be within a block
        // of where it stopped.
        assertTrue(sheep.position().distanceTo(held) < 1, "stays at " + sheep.position());

        order("@e guard");
        host.tick(60);
        assertTrue(sheep.distanceTo(me) < 4, "guards: " + sheep.distanceTo(me));

        Mob pig = host.spawn(EntityType.PIG, 6, 0, -6);
        order("@e attack " + pig.getUUID());
        host.tick(60);
        // A pig spawns with 10 health, so anything below 10 shows the ordered attack landed.
        assertTrue(pig.getHealth() < 10, "attacked: " + pig.getHealth());

        order("@e free");
        Vec3 free = sheep.position();
        host.look(me, new Vec3(0, 0, 20));
        walk(30);
        host.tick(10);
        // Once freed, the sheep's position must equal exactly where it was, though the bearer
        // walked away.
        assertEquals(free, sheep.position());
    }

    @Test
    void guardsStrikeWhatTheCasterHitsAndFarPuppetsComeToHeel() {
        awaken(me);
        Mob zombie = throwAt(spawn(EntityType.ZOMBIE, -4, 6), LEFT, 30);
        order("@e guard");
        Mob pig = host.spawn(EntityType.PIG, 5, 0, -3);
        host.attack(pig);
        host.tick(100);
        assertFalse(pig.isAlive());
        // The guard struck what the caster hit, and it is the pig's last attacker.
        assertEquals(zombie, pig.getLastHurtByMob());

        Mob far = throwAt(spawn(EntityType.SHEEP, 0, 26), LEFT, 25);
        // The sheep is thrown at from 26 blocks. Within the 25 ticks of throwAt it is already
        // within 4 blocks, at heel.
        assertTrue(far.distanceTo(me) < 4, "at heel: " + far.distanceTo(me));
    }

    @Test
    void tamePuppetsNeitherHurtNorTargetTheirCasterOrItsPuppets() {
        awaken(me);
        // a boss with three of the five rings it needs is calm, and tame like a bound puppet
        Mob boss = host.spawn(EntityType.ELDER_GUARDIAN, 8, 0, 0);
        // Three throws with no wait put three rings on the boss. The 30 ticks let them land before
        // calm is checked.
        for (int i = 0; i < 3; i++) throwAt(boss, LEFT, 0);
        host.tick(30);
        Mob sheep = throwAt(spawn(EntityType.SHEEP, 0, 6), LEFT, 30), zombie = throwAt(spawn(EntityType.ZOMBIE, 0, -6), LEFT, 30);
        Mob pig = host.spawn(EntityType.PIG, 5, 0, 0), wild = host.spawn(EntityType.ZOMBIE, -8, 0, 0);
        assertTrue(Puppets.get(boss).calm);
        // blows as a mob's melee deals them
        assertFalse(me.hurt(me.damageSources().mobAttack(boss), 3));
        assertFalse(me.hurt(me.damageSources().mobAttack(zombie), 3));
        assertFalse(sheep.hurt(sheep.damageSources().mobAttack(zombie), 3));
        // The pig is outside the caster's side, so the tame zombie's blow lands. The wild zombie's
        // blow on the caster lands too.
        assertTrue(pig.hurt(pig.damageSources().mobAttack(zombie), 3));
        assertTrue(me.hurt(me.damageSources().mobAttack(wild), 3));
        boss.setTarget(me);
        zombie.setTarget(me);
        zombie.setTarget(sheep);
        assertNull(boss.getTarget());
        assertNull(zombie.getTarget());
        zombie.setTarget(pig);
        assertEquals(pig, zombie.getTarget());
    }

    @Test
    void fingerRolesPutTheirModifiersOnAndTakeThemOff() {
        awaken(me);
        Mob zombie = host.spawn(EntityType.ZOMBIE, 0, 0, 8);
        ring(LEFT, Finger.JADE, zombie, 25);
        assertEquals(6, zombie.getAttributeValue(Attributes.ARMOR));
        // Jade gives 6 armour and 0.5 knockback resistance but leaves the zombie's base attack of
        // 3 alone.
        assertEquals(0.5, zombie.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
        assertEquals(3, zombie.getAttributeValue(Attributes.ATTACK_DAMAGE));
        ring(LEFT, Finger.AMBER, zombie, 25);
        // Amber adds 4 to the base attack of 3, giving 7.
        assertEquals(7, zombie.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-9);
        assertEquals(20, zombie.getMaxHealth());
        ring(LEFT, Finger.AZURE, zombie, 25);
        // the Rein: Jade, Amber and Azure together
        assertEquals(40, zombie.getMaxHealth());
        assertEquals(10.5, zombie.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-9);
        assertEquals(0.23 * 1.4, zombie.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);

        // SHIFT and the hand key take the hand's rings off the puppet looked at
        host.lookAt(me, zombie);
        // All three rings came from hand 1, so one shift-tap on the zombie returns every attribute
        // to its base.
        shiftTap(LEFT);
        assertEquals(0, zombie.getAttributeValue(Attributes.ARMOR));
        assertEquals(0, zombie.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
        assertEquals(3, zombie.getAttributeValue(Attributes.ATTACK_DAMAGE));
        assertEquals(0.23, zombie.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        assertEquals(20, zombie.getMaxHealth());
    }
}
