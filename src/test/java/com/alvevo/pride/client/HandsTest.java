package com.alvevo.pride.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.pride.Finger;

import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource.Vertex;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

/** Issue 5: the bearer's readied ring on the first-person hands. */
class HandsTest extends ClientTest {

    /** The ring vertices drawn about a first-person hand: hand 0 on the left of the view, hand 1 on the right. */
    List<Vertex> ring(int hand, boolean emissive) {
        float x = hand == 0 ? -0.56f : 0.56f;
        return white(emissive, -1).stream().filter(v -> Math.abs(v.x - x) < 0.3 && Math.abs(v.y + 0.52) < 0.3 && Math.abs(v.z + 0.72) < 0.3).toList();
    }

    @Test
    void aReadiedHandShowsItsRingPoppingIn() {
        awaken(me);
        host.frame();
        assertTrue(ring(0, true).isEmpty() && ring(1, true).isEmpty(), "no hand raised");
        tap(RIGHT);
        host.frame();
        // Hand 0 is raised: the off hand shows the amethyst, dark then glowing, scaled by appear().
        List<Vertex> glow = ring(0, true), dark = ring(0, false);
        assertEquals(384, glow.size());
        assertTrue(glow.stream().allMatch(v -> (v.colour & 0xFFFFFF) == Finger.AMETHYST.glow));
        assertTrue(dark.stream().allMatch(v -> (v.colour & 0xFFFFFF) == Finger.AMETHYST.dark));
        float scale = ClientPride.appear(ClientPride.raisedAt[0], 0)[0];
        assertTrue(scale < 0.95f || scale > 1.05f, "still popping in: " + scale);
        assertEquals((3 * scale + 0.35) / 16, size(dark), 1e-4);
        assertTrue(ring(1, true).isEmpty(), "the lowered main hand shows nothing");
        host.tick(10);
        tap(LEFT);
        host.frame();
        assertEquals(3.35 / 16, size(ring(0, false)), 1e-4);
        assertEquals(384, ring(1, true).size(), "hand 1 on the main hand");

        // Lowered with SHIFT, the ring still in hand: none drawn. Thrown, the ring is not in hand: none drawn.
        shiftTap(LEFT);
        host.frame();
        assertEquals(0, ClientPride.state[9]);
        assertTrue(ring(1, true).isEmpty());
        Mob zombie = host.spawn(EntityType.ZOMBIE, 0, 0, 5);
        host.lookAt(me, zombie);
        tap(RIGHT);
        host.tick(16);
        host.frame();
        assertTrue(ring(0, true).isEmpty());
    }

    @Test
    void borrowedEyesHideTheHands() {
        awaken(me);
        Mob pig = host.spawn(EntityType.PIG, 0, 0, 5);
        // The azure on a pig, tightened: the view moves into the pig, and a readied hand draws no ring.
        ring(RIGHT, Finger.AZURE, pig, 16);
        tap(TIGHTEN);
        tap(RIGHT);
        host.frame();
        assertTrue(ClientPride.readied[0]);
        assertEquals(host.client.level.getEntity(pig.getId()), host.client.getCameraEntity());
        assertTrue(ring(0, true).isEmpty());
        assertFalse(drawn("translucent", host.client.player.getSkin().texture(), -1).isEmpty(), "the bearer seen through the pig's eyes");
    }
}
