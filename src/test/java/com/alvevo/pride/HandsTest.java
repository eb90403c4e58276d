/*
 * Tests how the hand keys, shift-taps and slot keys behave, driving the simulated host through
 * GameTest's helpers. Each test taps keys and advances ticks. It then reads the client's view
 * through Seen, the server's puppets through Puppets, the action bar, or raw HUD pixels.
 */
package com.alvevo.pride;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.pride.client.Seen;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

/** J3: the hand keys, and (issue 7) the slot keys reaching the abilities through the core. */
class HandsTest extends GameTest {

    /** The HUD's border pixel above a hand's finger (hand 0 on the X row, hand 1 on the Z row). */
    private int border(int hand, int finger) {
        // Renders a frame first so the pixel buffer holds the HUD as it stands after the last
        // tick.
        host.frame();
        // Assumes an 854x480 window. For hand 1, finger 4 the row is 480-44+13-1 = 448 and the
        // column is 854-66+40 = 828, so the index is 448*854+828.
        return host.client.getWindow().pixels[(480 - 44 + hand * 13 - 1) * 854 + 854 - 66 + finger * 10];
    }

    @Test
    void aTapReadiesTheNextRingATapThrowsItAndAnEmptyHandSaysSo() {
        awaken(me);
        LivingEntity zombie = spawn(EntityType.ZOMBIE, 0, 8);
        assertEquals(0xFFC9D1DE, border(1, 4));
        host.lookAt(me, zombie);
        tap(LEFT);
        assertTrue(Seen.readied(1), "LEFT drives hand 1");
        assertFalse(Seen.readied(0));
        assertEquals(Finger.AMETHYST.ordinal(), Seen.loaded(1));
        assertNotEquals(0xFFC9D1DE, border(1, 4), "the HUD lights the readied ring");
        assertEquals(0xFFC9D1DE, border(0, 4));
        host.lookAt(me, zombie);
        tap(LEFT);
        // The first tap readied Amethyst and the second threw it. Hand 1 owns rings 5 to 9, and
        // Amethyst is ring 9.
        assertEquals(Bearer.FLYING, Seen.ring(9));
        assertFalse(Seen.readied(1));
        assertEquals(Finger.SCARLET.ordinal(), Seen.loaded(1), "the next free ring is loaded");
        // Four more throws empty hand 1, which has five rings. The 20 ticks that follow let every
        // flight land.
        for (int i = 0; i < 4; i++) throwAt(zombie, LEFT, 0);
        host.tick(20);
        for (int r = 5; r < 10; r++) assertEquals(Bearer.OUT, Seen.ring(r));
        host.lookAt(me, zombie);
        tap(LEFT);
        // The LEFT key's hand is named the right hand in the message. Hand 0's ring 0 is still in
        // hand, with state 0.
        assertEquals("Your right hand has no free ring.", actionBar(me));
        assertEquals(0, Seen.ring(0));
    }

    @Test
    void shiftTapTakesRingsOffTheLookedAtPuppetElseLowersTheHandElseRecallsIt() {
        awaken(me);
        LivingEntity zombie = spawn(EntityType.ZOMBIE, 0, 8);
        // A RIGHT throw uses ring 4, the first of hand 0's rings 0 to 4.
        throwAt(zombie, RIGHT, 15);
        assertEquals(Bearer.OUT, Seen.ring(4));
        host.lookAt(me, zombie);
        // LEFT's hand has no ring on the zombie, so nothing comes off. The tap falls through to a
        // recall of hand 1, which has none out.
        shiftTap(LEFT);
        host.tick();
        assertEquals(Bearer.OUT, Seen.ring(4), "the other hand's key leaves it on");
        assertEquals("Your right hand calls home 0 rings.", actionBar(me));
        shiftTap(RIGHT);
        host.tick();
        assertNull(Puppets.get(zombie));
        // Fifteen ticks let the removed ring fly home to state 0.
        host.tick(15);
        assertEquals(0, Seen.ring(4));

        tap(RIGHT);
        host.look(me, ahead(me, -8));
        // The hand is readied but the player looks at nothing, so the shift-tap lowers the hand
        // instead of throwing.
        shiftTap(RIGHT);
        host.tick();
        assertFalse(Seen.readied(0));
        assertEquals(0, Seen.ring(0), "lowered, not thrown");

        throwAt(zombie, RIGHT, 15);
        host.look(me, ahead(me, -8));
        // The hand is not readied and nothing is looked at, so the shift-tap recalls the thrown
        // ring and frees the zombie.
        shiftTap(RIGHT);
        host.tick();
        assertEquals("Your left hand calls home 1 rings.", actionBar(me));
        assertNull(Puppets.get(zombie));
    }

    @Test
    void theSlotKeyReachesTheAbilityAndAChargedOneRefusesPressesUntilItsCooldownEnds() {
        awaken(me);
        LivingEntity zombie = spawn(EntityType.ZOMBIE, 0, 8);
        throwAt(zombie, LEFT, 15);
        host.lookAt(me, zombie);
        // taps starting 0, 5, 105 and 130 ticks after the first, which charges 120 ticks
        int[] wait = {0, 0, 95, 20};
        int[] fired = {1, 1, 1, 2};
        for (int i = 0; i < 4; i++) {
            host.tick(wait[i]);
            tap(TIGHTEN);
            assertEquals(fired[i], host.level().sounds.stream().filter(s -> s.event() == SoundEvents.AMETHYST_BLOCK_HIT).count(),
                    "tightenings after tap " + (i + 1));
        }
    }
}
