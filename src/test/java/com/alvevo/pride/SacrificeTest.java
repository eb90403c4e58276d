/*
 * Tests the Decalogue sacrifice. Holding the key at a puppet that has served long enough swells
 * and kills it, and curses bystanders outside the caster's side. Holds are refused with no target,
 * for a boss that is not the caster's, while the puppet resists, or too soon. A player puppet
 * fights the sacrifice and dies, or is left with at most one heart when players are spared. Config
 * values are set before awaken, and spendVassal sets up the player case for the last two tests.
 */
package com.alvevo.pride;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Monster;

import org.junit.jupiter.api.Test;

/** J11: holding the Decalogue key spends a puppet that has served long enough. */
class SacrificeTest extends GameTest {

    @Test
    void aHeldKeySwellsAndPopsTheMobOnAllButTheCastersOwn() {
        configure("decalogue.sacrifice_scale", 0.0);
        awaken(me);
        Monster z = spawn(EntityType.ZOMBIE, 0, 5);
        Mob folk = spawn(EntityType.VILLAGER, 1.5, 1.5);
        Mob pig = spawn(EntityType.PIG, -4, 1);
        ring(LEFT, Finger.AZURE, pig, 10);
        ring(LEFT, Finger.SCARLET, z, 10);
        ring(RIGHT, Finger.AMETHYST, z, 10);
        // 64 is 1 << 6, the bit for the Azure ring from hand 1.
        assertEquals(64, Puppets.get(pig).mask);
        host.lookAt(me, z);
        host.press(slotKey(DECALOGUE));
        host.tick(20);
        host.frame();
        // The HUD at 20 ticks into the hold must contain the hold-progress colour.
        assertTrue(Arrays.stream(host.client.getWindow().pixels).anyMatch(p -> p == 0xFFE0B050), "hold progress on the HUD");
        // The key is held 34 ticks in all, the same hold spendVassal uses, before release.
        host.tick(14);
        host.release(slotKey(DECALOGUE));
        host.tick(20);
        assertTrue(z.isAlive(), "swelling");
        host.tick(16);
        // The zombie is still alive 20 ticks after release and dead by 36.
        assertFalse(z.isAlive());
        assertTrue(host.level().sounds.stream().anyMatch(s -> s.event().getLocation().toString().equals("reauthpride:sacrifice")));
        // The villager standing near the zombie gets rot 2 and a bruise. The pig, another of the
        // caster's puppets, gets neither, and neither does the caster.
        assertEquals(2, Curses.rot(folk));
        assertTrue(Curses.bruised(folk));
        assertEquals(0, Curses.rot(pig));
        assertFalse(Curses.bruised(pig));
        assertEquals(0, Curses.rot(me));
    }

    @Test
    void refusedWithoutTargetForBossesWhileResistingAndTooSoon() {
        // With the hold set to 10 ticks, each 14-tick hold below completes and shows its refusal.
        configure("decalogue.sacrifice_hold", 10);
        configure("resistance.resist_every", 40);
        awaken(me);
        lookAway();
        hold(DECALOGUE, 14);
        assertEquals("Look at the puppet to spend.", actionBar(me));
        Monster z = spawn(EntityType.ZOMBIE, 0, 5);
        ring(LEFT, Finger.AMETHYST, z, 10);
        host.lookAt(me, z);
        hold(DECALOGUE, 14);
        // Only a range of seconds is accepted, because the wait since the ring landed drifts by a
        // few ticks.
        assertTrue(actionBar(me).matches("Zombie has not served long enough: 1[5-8] more seconds."), actionBar(me));
        Monster wither = spawn(EntityType.WITHER, 6, 4);
        ring(RIGHT, Finger.AMETHYST, wither, 10);
        host.lookAt(me, wither);
        hold(DECALOGUE, 14);
        assertEquals("Wither is not mine to spend.", actionBar(me));
        IronGolem golem = spawn(EntityType.IRON_GOLEM, -6, 4);
        ring(LEFT, Finger.SCARLET, golem, 10);
        // Waits up to 80 ticks for the golem to start resisting, with resist checks every 40
        // ticks.
        until(() -> actionBar(me).endsWith("fights the rings."), 80);
        host.lookAt(me, golem);
        hold(DECALOGUE, 14);
        assertEquals("Iron Golem is resisting.", actionBar(me));
        assertTrue(z.isAlive() && wither.isAlive() && golem.isAlive());
    }

    /** A player from elsewhere, bound by a ring from each hand, and the key held at them. */
    ServerPlayer spendVassal() {
        ServerPlayer v = remote("Vassal", 0, 5);
        ring(LEFT, Finger.AMETHYST, v, 10);
        ring(RIGHT, Finger.AMETHYST, v, 10);
        host.lookAt(me, v);
        // Held 34 ticks at a player puppet, the sacrifice turns into a fight both sides are told
        // about.
        hold(DECALOGUE, 34);
        assertTrue(v.messages.stream().anyMatch(m -> m.text().getString().equals("Your master means to spend you. Fight it!")));
        assertEquals("Vassal fights the sacrifice.", actionBar(me));
        return v;
    }

    @Test
    void aPlayerPuppetThatLosesTheFightDies() {
        awaken(me);
        ServerPlayer v = spendVassal();
        host.tick(60);
        assertTrue(v.isAlive(), "still fighting");
        // The vassal is still alive 60 ticks into the fight and dead by 120.
        host.tick(60);
        assertFalse(v.isAlive());
    }

    @Test
    void loggingOutLosesTheFightAndSparedPlayersKeepOneHeart() {
        configure("decalogue.sacrifice_kills_players", false);
        awaken(me);
        ServerPlayer v = spendVassal();
        host.tick(20);
        host.logout(v);
        assertTrue(v.isAlive());
        // With player kills turned off, logging out loses the fight but leaves the vassal alive at
        // 2 health or less, one heart.
        assertTrue(v.getHealth() <= 2);
        assertNull(Puppets.get(v), "the rings come off");
    }
}
