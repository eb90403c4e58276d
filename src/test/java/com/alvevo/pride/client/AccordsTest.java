/*
 * Covers what pairs of fingers on one bound puppet do, including the three-finger Dragon's Rein.
 * Each test rings a mob with every finger at once, then checks attributes, effects, rot, limb loss
 * and air on whoever strikes, is struck by or stands near the puppet. The caster is exempt from
 * the curses, and client-side state (outlines and the VIS table) is checked next to the server's.
 */
package com.alvevo.pride.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.authcore.voxel.LimbLoss;
import com.alvevo.authcore.voxel.common.VoxelBodyPart;
import com.alvevo.pride.Curses;
import com.alvevo.pride.Finger;
import com.alvevo.pride.GameTest;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Wolf;

import org.junit.jupiter.api.Test;

/** J16: what the pairs of fingers a puppet wears do while it is bound, and the Rein. */
class AccordsTest extends GameTest {

    @Test
    void theReinDoublesHealthRaisesDamageAndHeals() {
        awaken(me);
        Wolf wolf = spawn(EntityType.WOLF, 1, 2.5);
        Mob pig = spawn(EntityType.PIG, -6, 0);
        ring(RIGHT, Finger.JADE, wolf, 0);
        ring(RIGHT, Finger.AMBER, wolf, 0);
        ring(LEFT, Finger.AZURE, wolf, 0);
        // Jade, amber and azure together form the Rein, and the action bar names the accord as
        // soon as the third ring lands.
        assertEquals("Accord formed: Dragon's Rein", actionBar(me));
        // A wolf's base maximum health of 8 doubled under the Rein.
        assertEquals(16, wolf.getMaxHealth());
        assertEquals(12, wolf.getAttributeValue(Attributes.ATTACK_DAMAGE), "(4 + Amber's 4) * 1.5");
        host.tick(40);
        assertTrue(wolf.hasEffect(MobEffects.REGENERATION));
        assertTrue(ClientPride.outlined(pig.getId()), "Azure shows the caster what lives nearby");
    }

    @Test
    void theReinsOwnHealthDoesNotMakeAGreatCreatureOfItsWearer() {
        awaken(me);
        IronGolem golem = spawn(EntityType.IRON_GOLEM, 1, 4);
        // Jade, amber, azure and scarlet on an iron golem: the Rein is formed, plus scarlet.
        for (Finger f : new Finger[] {Finger.JADE, Finger.AMBER, Finger.AZURE, Finger.SCARLET}) ring(RIGHT, f, golem, 0);
        // 200 is the golem's base 100 doubled.
        assertEquals(200, golem.getMaxHealth(), "still bound, and still wearing the Rein");
    }

    @Test
    void blowsGivenAndTakenCarryTheAccordsAndTheMartyrChokesAsItDies() {
        awaken(me);
        Wolf wolf = spawn(EntityType.WOLF, 1, 2.5);
        for (Finger f : new Finger[] {Finger.JADE, Finger.SCARLET, Finger.AMBER, Finger.AMETHYST}) ring(RIGHT, f, wolf, 0);
        Mob villager = spawn(EntityType.VILLAGER, 2, 4);
        host.lookAt(me, villager);
        host.attack(villager);
        // Waits up to 60 ticks for the wolf to follow the caster's attack and land its own rotting
        // blow.
        until(() -> Curses.rot(villager) != 0, 60);
        assertEquals(1, Curses.rot(villager), "plague fist: the guard's blow rots");
        host.tick();
        // One tick after the server changes rot, the client's VIS entry for the villager matches
        // it.
        assertEquals(1, ClientPride.VIS.get(villager.getId()).rot, "and the client sees it");

        host.attack(wolf);
        host.tick();
        assertEquals(0, Curses.rot(me), "the caster's own blow is never answered");
        // 300 is a full air supply, so no hostage choke reached the caster either.
        assertEquals(300, me.getAirSupply());

        // A second player, one block from the wolf, who strikes it as a non-caster.
        ServerPlayer other = remote("Other", wolf.getX() + 1, wolf.getZ());
        host.tick(20);
        other.attack(wolf);
        host.tick();
        assertTrue(LimbLoss.lost(other, VoxelBodyPart.RIGHT_ARM), "rotting wall");
        assertTrue(LimbLoss.lost(other, VoxelBodyPart.LEFT_ARM), "the duelist's counter, a blow that carries the plague fist");
        // The player loses 6 of 20 health from the counterblows.
        assertEquals(14, other.getHealth());
        assertTrue(other.getAirSupply() < 300, "hostage");
        assertTrue(wolf.hasEffect(MobEffects.DAMAGE_RESISTANCE));

        // Within 0.4 blocks of the wolf, the caster's body counts as touching it.
        me.setPos(wolf.getX() - 0.4, 0, wolf.getZ());
        int air = wolf.getAirSupply();
        host.tick(3);
        assertTrue(wolf.getAirSupply() < air, "embrace: any touch, even the caster's, strangles");

        int before = other.getAirSupply();
        // Killing the wolf triggers the martyr, which drains more than 100 air from the other
        // player in one tick.
        wolf.kill();
        host.tick();
        assertTrue(other.getAirSupply() < before - 100, "the martyr chokes all around");
        assertEquals(300, me.getAirSupply(), "but the caster");
    }

    @Test
    void azureAccordsRotAndChokeWhatIsNearSlowEnemiesAndHuntTheQuarry() {
        awaken(me);
        Wolf wolf = spawn(EntityType.WOLF, 1, 2.5);
        for (Finger f : new Finger[] {Finger.JADE, Finger.AZURE, Finger.SCARLET, Finger.AMETHYST}) ring(RIGHT, f, wolf, 0);
        // Half a block from the wolf, so the villager stays in contact through the 45 ticks that
        // follow.
        Mob villager = spawn(EntityType.VILLAGER, wolf.getX() + 0.5, wolf.getZ());
        host.tick(45);
        assertEquals(1, Curses.rot(villager), "rot beacon: a touch that lasts rots");
        assertTrue(villager.getAirSupply() < 300, "hostage eye: the air leaves whoever stands close");
        assertEquals(300, me.getAirSupply(), "but the caster");
        // Moved far off, so the outline below comes from the rot it carries and not from nearness.
        villager.setPos(15, 0, 15);
        Mob pig = spawn(EntityType.PIG, -15, 15);
        host.tick(20);
        assertTrue(ClientPride.outlined(villager.getId()), "what rots is shown from afar");
        assertFalse(ClientPride.outlined(pig.getId()));

        Mob zombie = spawn(EntityType.ZOMBIE, wolf.getX() + 1.5, wolf.getZ());
        host.tick(10);
        // Amplifier 1 is Slowness II, applied within ten ticks to a hostile 1.5 blocks away.
        assertEquals(1, zombie.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier(), "sentinel");

        ring(RIGHT, Finger.AMBER, wolf, 0);
        pig.setPos(0, 0, 30);
        // Waits until game time is 98 past a multiple of 100, so the order and the three ticks
        // after it cross that boundary.
        until(() -> host.level().getGameTime() % 100 == 98, 100);
        order(wolf.getUUID() + " attack " + pig.getUUID());
        host.tick(3);
        // The pig is about 30 blocks out, so a distance under 5 after three ticks means the wolf
        // leapt rather than walked.
        assertTrue(wolf.distanceTo(pig) < 5, "the hound leaps behind its quarry");
        assertTrue(wolf.hasEffect(MobEffects.MOVEMENT_SPEED));
        assertTrue(ClientPride.outlined(pig.getId()));
    }
}
