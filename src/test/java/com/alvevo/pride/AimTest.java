/*
 * Checks Aim.looked by distance from the line of sight at a range of 28. Looking at a point 10
 * blocks ahead, a pig 1.5 blocks beside it is neither picked nor bound by a thrown ring, while one
 * 0.8 blocks off is picked.
 */
package com.alvevo.pride;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Issue 4: Aim picks what the bearer looks at by real geometry. */
class AimTest extends GameTest {

    @Test
    void aMobTenBlocksAheadIsPickedAndBoundButOneOffTheLineIsNot() {
        awaken(me);
        Vec3 ahead = ahead(me, 10).add(0, 0.45, 0);
        LivingEntity off = spawn(EntityType.PIG, 1.5, 10);
        host.look(me, ahead);
        assertNull(Aim.looked(me, 28), "1.5 blocks off the line");
        tap(LEFT);
        tap(LEFT);
        host.tick(30);
        assertNull(Puppets.get(off));
        // Ring 9 is hand 1's fifth finger, and GameTest.ring maps the LEFT slot to hand 1; 0 here
        // is that ring back in hand.
        assertEquals(0, com.alvevo.pride.client.Seen.ring(9), "the ring flew to the aimed point and home");

        LivingEntity near = spawn(EntityType.PIG, -0.8, 7);
        assertEquals(near, Aim.looked(me, 28), "close enough to the line");

        LivingEntity pig = spawn(EntityType.PIG, 0, 10);
        host.lookAt(me, pig);
        assertEquals(pig, Aim.looked(me, 28), "in the line of sight, before the one beside it");
        throwAt(pig, LEFT, 15);
        assertTrue(Puppets.get(pig).bound);
    }
}
