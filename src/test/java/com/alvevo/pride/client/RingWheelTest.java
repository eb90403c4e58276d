/*
 * Tests the hand ring wheel from the client. The wheel opens after a slot key is held for 9 ticks.
 * Then a finger is picked by letting go over it, by a number key, or by a click, and Escape or
 * letting go over the palm dismisses it. The open helper releases the key early for the sticky
 * case, so the wheel waits for a key or a click. Results are read from ClientPride: loaded and
 * readied per hand, and state per ring.
 */
package com.alvevo.pride.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.pride.GameTest;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** J4: holding a hand key opens that hand's ring wheel; a finger is picked by letting go, a number key or a click. */
class RingWheelTest extends GameTest {

    /** Holds the slot key until the server opens the wheel; a sticky wheel sees the key already up. */
    private RingWheelScreen open(int slot, boolean sticky) {
        host.press(slotKey(slot));
        host.tick(9);
        // After 9 held ticks there is still no screen; the next tick opens it.
        assertNull(host.client.screen, "a hold opens the wheel only past 8 ticks");
        // Letting go before the opening tick means nothing is over a finger yet, so the wheel
        // stays open.
        if (sticky) host.release(slotKey(slot));
        host.tick();
        return assertInstanceOf(RingWheelScreen.class, host.client.screen);
    }

    /** Points at the middle of a finger's bone on the open wheel and draws a frame. */
    private double[] hover(int hand, int finger) {
        int[] b = WheelAtlas.BONE[hand][finger];
        // Each bone is a box {x0, y0, x1, y1} around the wheel centre (427, 240); for {10, 20, 30,
        // 40} the mouse goes to (447, 270).
        double[] at = {427 + (b[0] + b[2]) / 2.0, 240 + (b[1] + b[3]) / 2.0};
        host.moveMouse(at[0], at[1]);
        host.frame();
        return at;
    }

    private void key(int key) {
        host.press(key);
        host.release(key);
        host.tick(2);
    }

    @Test
    void holdingOpensTheHandsWheelAndLettingGoOverAFingerLoadsIt() {
        awaken(me);
        RingWheelScreen wheel = open(RIGHT, false);
        // RIGHT maps to hand 0 and LEFT to hand 1.
        assertEquals(0, wheel.hand(), "RIGHT drives hand 0");
        host.tick();
        hover(0, 2);
        host.release(slotKey(RIGHT));
        host.tick(2);
        assertNull(host.client.screen);
        assertEquals(2, ClientPride.loaded[0]);
        assertTrue(ClientPride.readied[0]);
        host.tick(5);
        // Ring 2 is hand 0's finger 2, still in hand: selecting readies it but throws nothing.
        assertEquals(0, ClientPride.state[2], "a hold throws nothing");

        open(RIGHT, false);
        // The wheel centre counts as the palm: letting go there keeps the earlier choice.
        host.moveMouse(427, 240);
        host.frame();
        host.release(slotKey(RIGHT));
        host.tick(2);
        assertNull(host.client.screen, "let go over the palm: dismissed");
        assertEquals(2, ClientPride.loaded[0]);
    }

    @Test
    void aStickyWheelWaitsForAKeyOrAClickAndEscapeDismissesIt() {
        awaken(me);
        LivingEntity zombie = throwAt(spawn(EntityType.ZOMBIE, 0, 6), LEFT, 15);
        // Ring 9 is hand 1, finger 4 (1 × 5 + 4), now worn by the zombie.
        assertEquals(1, ClientPride.state[9]);

        open(LEFT, true);
        host.tick(10);
        assertInstanceOf(RingWheelScreen.class, host.client.screen, "sticky");
        // Number keys count from one: key 3 picks finger 2.
        key(GLFW.GLFW_KEY_3);
        assertNull(host.client.screen);
        assertEquals(2, ClientPride.loaded[1]);
        assertTrue(ClientPride.readied[1]);

        open(LEFT, true);
        double[] at = hover(1, 4);
        host.click(at[0], at[1]);
        host.tick(2);
        assertNull(host.client.screen);
        assertEquals(4, ClientPride.loaded[1]);
        // The finger is loaded but not readied, since ring 9 is on the zombie.
        assertFalse(ClientPride.readied[1], "that ring is on the zombie");

        open(LEFT, true);
        key(GLFW.GLFW_KEY_ESCAPE);
        assertNull(host.client.screen);
        // Escape dismisses without changing what was loaded.
        assertEquals(4, ClientPride.loaded[1]);
    }
}
