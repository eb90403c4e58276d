/*
 * Covers hubris: at the third madness stage a free ring may close on the bearer's own wrist,
 * making the bearer a puppet with an order until it is done or hubris_max_ticks pass. A chance of
 * one in ten per check and a 100-tick limit keep runs short. The tests watch the chat lines, the
 * client's puppet, state and readied fields and the HUD, and show that 74 madness, or creative
 * mode at 75, never triggers it.
 */
package com.alvevo.pride.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.authcore.AuthData;
import com.alvevo.pride.Finger;
import com.alvevo.pride.GameTest;

import java.util.Arrays;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;

/** J19: at the third stage of madness a free ring closes on the bearer's own wrist and gives an order. */
class HubrisTest extends GameTest {

    /**
     * Whole-message regex match against everything the player has been sent.
     */
    private static boolean said(ServerPlayer p, String pattern) {
        return p.messages.stream().anyMatch(m -> m.text().getString().matches(pattern));
    }

    @Test
    void aFreeRingTakesTheBearerUntilItsOrderIsDoneOrTimesOut() {
        configure("madness.hubris_chance_in", 10);
        configure("madness.hubris_max_ticks", 100);
        awaken(me);
        // 75 reaches the third stage; the second test keeps another player at 74 to show the line.
        AuthData.addMadness(me, 75);
        // one chance in ten a second: 2000 ticks go by without it once in 40000 runs
        assertTrue(until(() -> ClientPride.puppet, 2000));
        assertTrue(said(me, "Your own .* closes on your wrist\\."));
        long start = host.level().getGameTime();
        int ring = 0;
        while (ClientPride.state[ring] != 1) ring++;
        int glow = 0xFF000000 | Finger.of(ring).glow, w = host.client.getWindow().getWidth();
        host.frame();
        // Rows 30 to 45 of the window must contain the ring's glow colour.
        assertTrue(Arrays.stream(host.client.getWindow().pixels, 30 * w, 46 * w).anyMatch(c -> c == glow),
                "the order shows on the HUD in the ring's colour");
        assertEquals("reauthpride.hubris.master", ClientPride.master);
        tap(RIGHT);
        assertFalse(ClientPride.readied[0], "the bearer's keys do nothing");
        // Stops at the end of the hold or 110 ticks after it began, 10 past the configured limit.
        until(() -> !ClientPride.puppet || host.level().getGameTime() - start >= 110, 110);
        assertFalse(ClientPride.puppet, "done, or out of time");
        assertTrue(said(me, "The ring lets your wrist go\\."));
        // The ring is back to state 0 once the wrist is let go.
        assertEquals(0, ClientPride.state[ring]);
        tap(RIGHT);
        assertTrue(ClientPride.readied[0]);
    }

    @Test
    void anOrderNotDoneEndsAtTheLimitAndNoRingClosesBelowTheThirdStageOrInCreative() {
        configure("madness.hubris_chance_in", 10);
        configure("madness.hubris_max_ticks", 100);
        awaken(me);
        ServerPlayer proud = remote("Proud", 40, 40);
        awaken(proud);
        AuthData.addMadness(proud, 75);
        AuthData.addMadness(me, 74);
        long start = 0;
        // Ticks up to 2000 times until Proud's wrist is taken, recording the game time it
        // happened.
        for (int i = 0; i < 2000 && start == 0; i++) {
            host.tick();
            if (said(proud, "Your own .* closes on your wrist\\.")) start = host.level().getGameTime();
        }
        assertTrue(start > 0);
        while (!said(proud, "The ring lets your wrist go\\.") && host.level().getGameTime() - start < 200) host.tick();
        long held = host.level().getGameTime() - start;
        // With no client steering Proud, the order never completes, so the hold ends on the
        // 100-tick limit, allowing up to 4 ticks of lag.
        assertTrue(held >= 100 && held < 105, "held " + held + " ticks, with nobody to steer the body");
        host.tick(1200);
        me.setGameMode(GameType.CREATIVE);
        // Raises the caster to 75, the same level as Proud, but in creative mode no ring closes.
        AuthData.addMadness(me, 1);
        host.tick(1200);
        assertFalse(said(me, "Your own .*"));
    }
}
