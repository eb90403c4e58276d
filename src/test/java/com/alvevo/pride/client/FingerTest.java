/*
 * Checks how ring indices fold into a hand and a finger, and the colours the fingers stand for.
 * Ring r maps to finger r % 5 and hand r / 5, and a bit mask of worn rings mixes their glow
 * colours. The HUD strip and the ring wheel are then checked pixel by pixel for the five finger
 * colours.
 */
package com.alvevo.pride.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.pride.Finger;
import com.alvevo.pride.GameTest;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

/** Issue 3: rings fold onto fingers, and the fingers' colours are what the HUD and the wheels show. */
class FingerTest extends GameTest {

    @Test
    void aRealMaskFoldsOntoFingersAndMixesTheirGlow() {
        assertEquals(List.of(Finger.SCARLET, Finger.AZURE, Finger.AMBER, Finger.JADE, Finger.AMETHYST), List.of(Finger.ALL));
        for (int r = 0; r < 10; r++) {
            // Round trip, for example r = 7: ordinal 2 (amber), hand 1, and ring(1, AMBER) = 7.
            assertEquals(r % 5, Finger.of(r).ordinal());
            assertEquals(r / 5, Finger.hand(r));
            assertEquals(r, Finger.ring(Finger.hand(r), Finger.of(r)));
        }
        for (Finger f : Finger.ALL) {
            String key = "reauthpride.ring." + f.id;
            // Fails when translation returns the key itself, meaning that finger has no language
            // entry.
            assertTrue(!Component.translatable(key).getString().equals(key), key);
        }
        awaken(me);
        LivingEntity pig = spawn(EntityType.PIG, 0, 6);
        throwAt(pig, LEFT, 0);
        throwAt(pig, LEFT, 15);
        int mask = ClientPride.VIS.get(pig.getId()).mask;
        // The two throws land ring bits on hand 1 for amethyst and scarlet, one bit per ring.
        assertEquals(1 << Finger.ring(1, Finger.AMETHYST) | 1 << Finger.ring(1, Finger.SCARLET), mask);
        assertEquals(0xCC4996, Finger.mix(mask), "the mean of amethyst and scarlet");
        // Bits 3 and 8 are jade on hand 0 and on hand 1; mixing one colour with itself gives that
        // colour.
        assertEquals(Finger.JADE.glow, Finger.mix(1 << 3 | 1 << 8), "both hands' jade");
        assertEquals(0xC9D1DE, Finger.mix(0), "no ring: the authority's silver");
    }

    @Test
    void theHudAndTheRingWheelShowFiveFingerColours() {
        awaken(me);
        host.frame();
        int[] px = host.client.getWindow().pixels;
        Set<Integer> colours = new HashSet<>();
        for (int hand = 0; hand < 2; hand++) {
            for (Finger f : Finger.ALL) {
                // Index into an 854 x 480 window: row 480 - 44 + hand * 13 + 3, column 854 - 66 +
                // ordinal * 10 + 3, the pixel 3 in from each swatch's corner.
                int at = (480 - 44 + hand * 13 + 3) * 854 + 854 - 66 + f.ordinal() * 10 + 3;
                assertEquals(0xFF000000 | f.glow, px[at], f + " on the HUD");
                colours.add(px[at]);
            }
        }
        // The ten swatches show exactly five distinct colours: both hands use the same five.
        assertEquals(5, colours.size());

        host.press(slotKey(RIGHT));
        host.tick(10);
        assertTrue(host.client.screen instanceof RingWheelScreen);
        for (Finger f : Finger.ALL) {
            int[] b = WheelAtlas.BONE[0][f.ordinal()];
            // BONE holds each finger's box relative to the screen centre (427, 240), and the mouse
            // moves to its middle.
            host.moveMouse(427 + (b[0] + b[2]) / 2.0, 240 + (b[1] + b[3]) / 2.0);
            host.frame();
            // Only the top 240 rows are searched, above the wheel's centre.
            int[] top = Arrays.copyOf(host.client.getWindow().pixels, 854 * 240);
            assertTrue(Arrays.stream(top).anyMatch(c -> c == (0xFF000000 | f.glow)), f + " names its finger on the wheel");
        }
    }
}
