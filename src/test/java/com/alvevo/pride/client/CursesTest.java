/*
 * Tests the curses a ring carries: Scarlet's rot, which takes limbs on a timer and then wounds
 * through the gate; Amethyst's strangling while the wearer touches what it loves; and the strike
 * of a ring taken off as it flies through someone. Server state (limbs, health, air, effects) is
 * checked alongside client state: the VIS entries, outlines and the gore vertices of the last
 * frame. Config timings are set before awaken so the rot schedule is known.
 */
package com.alvevo.pride.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.authcore.voxel.LimbLoss;
import com.alvevo.authcore.voxel.common.VoxelBodyPart;
import com.alvevo.pride.Finger;
import com.alvevo.pride.GameTest;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Wolf;

import org.junit.jupiter.api.Test;

/** J15: Scarlet's rot, Amethyst's strangling and a ring's strike, on the server and on the client. */
class CursesTest extends GameTest {
    /**
     * The order in which rot is expected to take limbs: the loop below asserts LIMBS[i] is the
     * i-th lost.
     */
    private static final VoxelBodyPart[] LIMBS = {VoxelBodyPart.RIGHT_ARM, VoxelBodyPart.LEFT_ARM, VoxelBodyPart.RIGHT_LEG, VoxelBodyPart.LEFT_LEG};

    /** Vertices of the rotten limbs the client draws flying off. */
    private long gore() {
        // Renders a frame first, so the buffers hold this tick's drawing and not a stale one.
        host.frame();
        // Counts vertices across every render type whose RGB is the rotten-limb colour, ignoring
        // alpha.
        return host.client.renderBuffers().bufferSource().drawn().values().stream().flatMap(List::stream)
                .filter(v -> (v.colour & 0xFFFFFF) == 0x2E2014).count();
    }

    /**
     * Counts, from zero to four, how many of the four limbs LimbLoss reports lost.
     */
    private int lost(ServerPlayer p) {
        int n = 0;
        for (VoxelBodyPart part : LIMBS) if (LimbLoss.lost(p, part)) n++;
        return n;
    }

    @Test
    void bothScarletRingsRotALimbEveryHalfStepThenTheGateWounds() {
        // A 40-tick rot step and a 5-tick gate keep the timings below short and exact.
        configure("curses.rot_step_ticks", 40);
        configure("curses.rot_gate_ticks", 5);
        awaken(me);
        ServerPlayer victim = remote("Victim", 0, 4);
        ring(RIGHT, Finger.SCARLET, victim, 0);
        ring(LEFT, Finger.SCARLET, victim, 0);
        long[] at = new long[4];
        for (int i = 0; i < 4; i++) {
            float health = victim.getHealth();
            int n = i;
            // Blocks until one more limb is gone, up to 60 ticks.
            until(() -> lost(victim) != n, 60);
            at[i] = host.level().getGameTime();
            assertTrue(LimbLoss.lost(victim, LIMBS[i]), "limb " + i);
            // Each limb costs exactly 3 health.
            assertEquals(health - 3, victim.getHealth());
            assertEquals(i + 1, ClientPride.VIS.get(victim.getId()).rot);
            // Every lost limb adds 24 gore vertices, so after the fourth the frame holds 96.
            assertEquals(24 * (i + 1), gore(), "one rotten limb drawn per limb lost");
        }
        // With both Scarlet rings, limbs go every half step: 40 / 2 = 20 ticks.
        assertEquals(20, at[2] - at[1]);
        assertEquals(20, at[3] - at[2]);
        host.tick(14);
        // 20 - 4 limbs * 3 = 8, unchanged for 14 ticks after the last limb.
        assertEquals(8, victim.getHealth());
        host.tick();
        // At 15 ticks, three 5-tick gate periods, the gate wounds for 1.5: 8 to 6.5.
        assertEquals(6.5f, victim.getHealth(), "the gate's first wound, three gate periods after the last limb");
        host.tick(5);
        // One more gate period, another 1.5: 6.5 to 5.
        assertEquals(5, victim.getHealth());
        // Amplifier 1 means level II.
        assertEquals(1, victim.getEffect(MobEffects.WEAKNESS).getAmplifier());
        assertEquals(1, victim.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        assertTrue(victim.hasEffect(MobEffects.DIG_SLOWDOWN));
    }

    @Test
    void oneScarletRingRotsOnTheFullStepAndItsDebuffsRecedeOnceItIsOff() {
        configure("curses.rot_step_ticks", 40);
        awaken(me);
        Mob sheep = spawn(EntityType.SHEEP, 1, 2);
        ring(RIGHT, Finger.SCARLET, sheep, 0);
        host.tick(10);
        // A sheep starts at 8 health; the first rot takes 3, leaving 5.
        until(() -> sheep.getHealth() != 8, 100);
        long first = host.level().getGameTime();
        host.tick(20);
        assertEquals(0, sheep.getEffect(MobEffects.WEAKNESS).getAmplifier());
        assertFalse(sheep.hasEffect(MobEffects.DIG_SLOWDOWN));
        until(() -> sheep.getHealth() != 5, 100);
        // The second rot, 5 to 2, lands one full 40-tick step after the first.
        assertEquals(40, host.level().getGameTime() - first);
        host.lookAt(me, sheep);
        // Shift-tap while looking at the sheep takes the right ring off it.
        shiftTap(RIGHT);
        host.tick(20);
        // After the ring comes off, weakness is at level II and mining fatigue appears.
        assertEquals(1, sheep.getEffect(MobEffects.WEAKNESS).getAmplifier());
        assertTrue(sheep.hasEffect(MobEffects.DIG_SLOWDOWN));
        host.tick(330);
        assertTrue(sheep.hasEffect(MobEffects.WEAKNESS), "the rot lingers a while");
        host.tick(100);
        assertFalse(sheep.hasEffect(MobEffects.WEAKNESS), "then recedes");
        // Health stays at 2 through the 450 ticks without the ring.
        assertEquals(2, sheep.getHealth(), "no limb goes without the ring");
    }

    /** Whether the wearer's breath goes while the other stands against it; the other steps back after. */
    private boolean chokes(LivingEntity wearer, LivingEntity other) {
        var from = other.position();
        // 0.4 blocks off the wearer's side, which counts as contact.
        other.setPos(wearer.getX() + 0.4, 0, wearer.getZ());
        int air = wearer.getAirSupply();
        host.tick(3);
        // Stepping the other back and ticking once keeps contact from carrying into the next call.
        other.setPos(from.x, from.y, from.z);
        host.tick();
        // Any air lost over the three ticks of contact counts as choking.
        return wearer.getAirSupply() < air;
    }

    @Test
    void amethystStranglesWhileTheWearerTouchesWhatItLoves() {
        awaken(me);
        // Both players start 20 blocks or more away, so nobody touches the pet or victim by
        // accident.
        ServerPlayer victim = remote("Victim", -20, 20), other = remote("Other", 20, 20);
        Wolf pet = spawn(EntityType.WOLF, 1.5, 2), stray = spawn(EntityType.WOLF, 20, -20);
        host.tame(victim, pet);
        ring(RIGHT, Finger.AMETHYST, pet, 0);
        ring(LEFT, Finger.AMETHYST, victim, 0);
        // Brings the victim beside the pet it owns before contact is tested.
        victim.setPos(-1.5, 0, 2);
        host.tick();
        assertTrue(chokes(pet, victim), "a pet loves its owner");
        assertTrue(chokes(pet, stray), "kind loves kind");
        assertFalse(chokes(pet, spawn(EntityType.PIG, 20, 0)));
        assertFalse(chokes(victim, other));
        assertTrue(chokes(victim, pet), "a player loves their pets");
        victim.setTeamName("crew");
        other.setTeamName("crew");
        assertTrue(chokes(victim, other), "and their allies");
        me.setTeamName("crew");
        // Even on the shared team, the caster's touch does not choke the victim.
        assertFalse(chokes(victim, me), "but the caster's own touch does not count");

        pet.setPos(victim.getX() + 0.4, 0, victim.getZ());
        // Forty ticks of steady contact drain the victim's air to zero or below.
        host.tick(40);
        assertTrue(victim.getAirSupply() <= 0);
        assertTrue(ClientPride.VIS.get(victim.getId()).bruise, "bruised lungs show on the client");
        float health = victim.getHealth();
        host.tick(20);
        // At zero air, 20 ticks cost exactly 2 health: one per second.
        assertEquals(health - 2, victim.getHealth(), "no breath left: two a second");
        pet.setPos(20, 0, 0);
        host.tick(5);
        int air = victim.getAirSupply();
        host.tick(10);
        // Once contact ends, air returns at one unit per tick: 10 ticks, plus 10.
        assertEquals(air + 10, victim.getAirSupply(), "breath comes back once the touching stops");
    }

    @Test
    void ringsTakenOffStrikeWhatTheyFlyThroughByFinger() {
        awaken(me);
        // The pig stands 2.9 blocks out and the other player at 1, between caster and pig, so a
        // ring flying back from the pig passes through them.
        Mob pig = spawn(EntityType.PIG, 0, 2.9);
        for (Finger f : Finger.ALL) ring(RIGHT, f, pig, 0);
        ServerPlayer other = remote("Other", 0, 1);
        host.tick();
        host.lookAt(me, pig);
        shiftTap(RIGHT);
        host.tick(5);
        assertTrue(LimbLoss.lost(other, VoxelBodyPart.RIGHT_ARM), "Scarlet rots a limb");
        // 20 - 12 = 8 health taken by Scarlet and Amber together.
        assertEquals(12, other.getHealth(), "Scarlet's bite and Amber's blow");
        // Below 220 means Amethyst took more than 80 of a full 300 air in one pass.
        assertTrue(other.getAirSupply() < 220, "Amethyst takes breath");
        assertEquals(1, other.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier(), "Azure slows");
        assertTrue(ClientPride.outlined(other.getId()), "and outlines it for the caster");
        assertTrue(other.getZ() > 1.5, "Jade throws it away from the caster");
        // With its rings off, the pig is no longer registered as a puppet.
        assertNull(com.alvevo.pride.Puppets.get(pig));
    }
}
