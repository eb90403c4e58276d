/*
 * Checks that a ring-bound puppet with 100 max health breaks free for a short fit and then submits
 * again, with resistance set to 40 and 10 ticks. The test waits for the golem's resist message on
 * the action bar. During the fit its goals stop, the client shows it unbound, and it can target
 * and hurt its caster. After 10 ticks it submits: its target is cleared and refused, its hits do
 * nothing, and its goals and bound look return. The sheep, bound the same way, never sends a
 * message during 200 more ticks.
 */
package com.alvevo.pride.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.pride.Finger;
import com.alvevo.pride.GameTest;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

/** J18: a strong puppet throws the ring off for a while, then submits again. */
class ResistanceTest extends GameTest {

    @Test
    void aStrongPuppetFightsTheRingForAFitThenSubmits() {
        // Shortened resistance settings let the fit come within the 100-tick wait below.
        configure("resistance.resist_every", 40);
        configure("resistance.resist_ticks", 10);
        awaken(me);
        Mob golem = spawn(EntityType.IRON_GOLEM, 2, 3), sheep = spawn(EntityType.SHEEP, -2, 3);
        ring(RIGHT, Finger.AMBER, golem, 0);
        ring(LEFT, Finger.AMBER, sheep, 0);
        // The golem's 100 health is the strong case here; the sheep is the weak one.
        assertEquals(100, golem.getMaxHealth());
        until(() -> actionBar(me).equals("Iron Golem fights the rings."), 100);
        assertEquals("Iron Golem fights the rings.", actionBar(me));
        // The goals and the client's bound flag are checked one tick after the message.
        host.tick();
        assertTrue(golem.goalSelector.getRunningGoals().isEmpty(), "the puppet goals are off");
        assertFalse(ClientPride.VIS.get(golem.getId()).bound, "and it shows unbound");
        golem.setTarget(me);
        assertEquals(me, golem.getTarget(), "it may turn on its caster");
        assertTrue(me.hurt(golem.damageSources().mobAttack(golem), 5));

        // Ten ticks matches resistance.resist_ticks, so the fit has just ended.
        host.tick(10);
        assertEquals("Iron Golem submits again.", actionBar(me));
        assertNull(golem.getTarget());
        // Once it submits, setting a target on the caster is undone right away.
        golem.setTarget(me);
        assertNull(golem.getTarget());
        assertFalse(me.hurt(golem.damageSources().mobAttack(golem), 5));
        host.tick();
        assertFalse(golem.goalSelector.getRunningGoals().isEmpty());
        assertTrue(ClientPride.VIS.get(golem.getId()).bound);
        // 200 ticks covers five spans of 40, so the sheep has had repeated chances to resist.
        host.tick(200);
        assertTrue(me.messages.stream().noneMatch(m -> m.text().getString().startsWith("Sheep")), "a weak one never resists");
    }
}
