/*
 * Drives the Tighten ability from the client keys and checks its server effects. A held key opens
 * a wheel for picking one finger, while a tap fires every finger a puppet wears. Each test awakens
 * the caster, rings spawned mobs through GameTest helpers, then checks curses, the camera, the
 * Sonar loan, knockback and the cooldown seen through ready().
 */
package com.alvevo.pride;

import static org.junit.jupiter.api.Assertions.*;

import com.alvevo.authcore.Abilities;
import com.alvevo.authcore.sonar.Sonar;
import com.alvevo.authcore.sonar.SonarView;
import com.alvevo.pride.client.ClientPride;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** J9: tighten fires the passives of a puppet's fingers. */
class TightenTest extends GameTest {

    /**
     * Whether Tighten is off cooldown for the caster; the tests use it to tell a pick that fired
     * from one that did nothing.
     */
    boolean ready() {
        return Abilities.ready(me, PrideAuthority.tighten());
    }

    @Test
    void tapFiresEveryFingerAndTheWheelOneWornFinger() {
        awaken(me);
        Monster z = spawn(EntityType.ZOMBIE, 0, 5);
        ring(LEFT, Finger.SCARLET, z, 10);
        ring(RIGHT, Finger.AMETHYST, z, 10);
        host.lookAt(me, z);
        // Held for 12 ticks rather than tapped, the key opens the wheel instead of firing at once.
        host.press(slotKey(TIGHTEN));
        host.tick(12);
        assertEquals("TightenWheelScreen", host.client.screen.getClass().getSimpleName());
        host.release(slotKey(TIGHTEN));
        int said = me.messages.size();
        // Number keys choose fingers in Finger.ALL order, so key 3 is the third finger, amber,
        // which no puppet here wears; the wheel closes with no message and no cooldown.
        host.press(GLFW.GLFW_KEY_3); // amber: not worn, nothing happens
        host.tick(4);
        assertNull(host.client.screen);
        assertEquals(said, me.messages.size());
        assertTrue(ready());
        assertFalse(Curses.bruised(z));
        pick(TIGHTEN, 4);                            // amethyst only
        assertTrue(Curses.bruised(z));
        assertEquals(0, Curses.rot(z));
        assertFalse(ready());
        // The cooldown from the amethyst pick runs out within these ticks, so the full tap below
        // can fire.
        host.tick(118);
        assertTrue(ready());
        tap(TIGHTEN);                                // every finger
        // The tap includes the scarlet finger, so the zombie's rot goes from 0 to 1.
        assertEquals(1, Curses.rot(z));
        assertFalse(ready());
    }

    @Test
    void withoutAimTheNearestAzurePuppetLendsItsEyesAndSonar() {
        awaken(me);
        Monster foe = spawn(EntityType.ZOMBIE, 6, 6);
        host.lookAt(me, foe);
        // The bat is not spawned yet, so nothing is ringed and only the action bar answers.
        tap(TIGHTEN);
        assertEquals("No puppet of yours to tighten.", actionBar(me));
        Mob bat = spawn(EntityType.BAT, -2, 5);
        ring(LEFT, Finger.AZURE, bat, 10);
        host.lookAt(me, foe);
        tap(TIGHTEN);
        host.tick(10);
        assertEquals(bat.getId(), host.client.getCameraEntity().getId());
        // Three views of one loan: the client's camera, the server's Sonar loan and the client's
        // Sonar view all point at the bat.
        assertEquals(bat.getUUID(), Sonar.loan(me).through());
        assertEquals(bat.getId(), SonarView.through());
        assertTrue(ClientPride.outlined(foe.getId()));
        host.tick(120);
        // After 120 more ticks the loan has ended and the camera is back on the caster.
        assertEquals(me.getId(), host.client.getCameraEntity().getId());
    }

    @Test
    void anUnaimedPickFiresEveryWearerOrNobody() {
        awaken(me);
        Monster a = spawn(EntityType.ZOMBIE, -4, 5), b = spawn(EntityType.ZOMBIE, 4, 5);
        ring(LEFT, Finger.AMETHYST, a, 10);
        ring(RIGHT, Finger.AMETHYST, b, 10);
        lookAway();
        host.press(slotKey(TIGHTEN));
        host.tick(12);
        // Both wearers are unloaded while the wheel is open, so the amethyst pick below finds no
        // wearer and the ability stays ready.
        var ua = host.unload(a);
        var ub = host.unload(b);
        host.release(slotKey(TIGHTEN));
        host.press(GLFW.GLFW_KEY_5);
        host.tick(4);
        assertEquals("No puppet wears that finger.", actionBar(me));
        assertTrue(ready());
        var a2 = (Monster) host.reload(ua);
        var b2 = (Monster) host.reload(ub);
        host.tick();
        pick(TIGHTEN, 4);
        assertTrue(Curses.bruised(a2) && Curses.bruised(b2));
        host.tick(130);
        // Ready is still false 130 ticks after the pick; per the comment, firing on several
        // puppets without aim imposes a longer cooldown than the single pick above.
        assertFalse(ready()); // several unaimed puppets rest the ability 400 ticks
    }

    @Test
    void jadeShieldsTheCasterAndAmberLungesAtTheQuarry() {
        awaken(me);
        Monster p = spawn(EntityType.ZOMBIE, 0, 8);
        ring(RIGHT, Finger.JADE, p, 10);
        ring(LEFT, Finger.AMBER, p, 10);
        host.look(me, ahead(me, 8));
        // The go order walks the puppet toward the point 8 blocks ahead, so it starts well over 5
        // blocks from the caster.
        order(p.getUUID() + " go");
        host.tick(40);
        // The foe appears 2.5 blocks behind the caster, close enough for jade's shove to move it.
        Monster foe = spawn(EntityType.ZOMBIE, 0, -2.5);
        host.tick();
        double foeAt = foe.distanceTo(me), puppetAt = p.distanceTo(me);
        host.lookAt(me, p);
        pick(TIGHTEN, 3);                             // jade
        assertTrue(p.hasEffect(MobEffects.ABSORPTION));
        assertTrue(foe.distanceTo(me) > foeAt + 1, "hostile pushed off the caster");
        assertTrue(puppetAt > 5 && p.distanceTo(me) < 2.5, "puppet dashed to the caster's side");
        host.unload(foe);
        host.tick(120);
        Mob sheep = spawn(EntityType.SHEEP, 6, 6);
        // Attacking the sheep makes it the quarry that amber's lunge targets.
        host.attack(sheep);
        host.lookAt(me, p);
        pick(TIGHTEN, 2);                             // amber
        host.tick(10);
        assertFalse(sheep.isAlive(), "struck on arrival");
    }
}
