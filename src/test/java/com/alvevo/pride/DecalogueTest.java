/*
 * Checks the Decalogue on puppets that wear one finger from both hands. Amethyst heals and buffs a
 * mob and kills it at the run's end, or leaves a player at one heart with rot and weakness. A
 * second tap ends a run early, jade draws the caster's foes, azure outlines them, and refusals are
 * sent to the action bar.
 */
package com.alvevo.pride;

import static org.junit.jupiter.api.Assertions.*;

import com.alvevo.authcore.Abilities;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;

import org.junit.jupiter.api.Test;

/** J10: the Decalogue pushes a puppet with a twinned finger to its limit. */
class DecalogueTest extends GameTest {

    /**
     * Whether the core lets the Decalogue be used now; the end of each run turns it false.
     */
    boolean ready() {
        return Abilities.ready(me, PrideAuthority.decalogue());
    }

    /** Both hands' rings of one finger on the entity. */
    void twin(Finger f, LivingEntity e) {
        // LEFT and RIGHT load the rings of hands 1 and 0 in GameTest.ring, so the puppet wears the
        // finger twice; each throw waits 10 ticks and then until the ring lands.
        ring(LEFT, f, e, 10);
        ring(RIGHT, f, e, 10);
    }

    /** The effect's amplifier on the entity, or -1 without it. */
    int amp(LivingEntity e, Holder<MobEffect> effect) {
        // -1 stands apart from every amplifier, so asserting an amplifier also checks that the
        // effect is there.
        return e.hasEffect(effect) ? e.getEffect(effect).getAmplifier() : -1;
    }

    @Test
    void aRunHealsBuffsBeatsAndBreaksTheMob() {
        configure("decalogue.decalogue_ticks", 40);
        awaken(me);
        Monster z = spawn(EntityType.ZOMBIE, 0, 5);
        Mob sheep = spawn(EntityType.SHEEP, 1, 1);
        host.attack(z);
        host.tick();
        assertTrue(z.getHealth() < z.getMaxHealth());
        twin(Finger.AMETHYST, z);
        host.lookAt(me, z);
        tap(DECALOGUE);
        // The heal is immediate: full health within the tap's 4 ticks.
        assertEquals(z.getMaxHealth(), z.getHealth());
        assertTrue(actionBar(me).contains("burns with the Decalogue"));
        host.tick(22);
        assertEquals(2, amp(z, MobEffects.DAMAGE_BOOST));
        assertEquals(1, amp(z, MobEffects.DAMAGE_RESISTANCE));
        assertEquals(1, amp(z, MobEffects.MOVEMENT_SPEED));
        assertTrue(host.level().sounds.stream().anyMatch(s -> s.event().getLocation().toString().equals("reauthpride:heart")));
        assertTrue(Curses.bruised(sheep), "amethyst chokes the neighbours");
        assertTrue(z.isAlive());
        // 22 + 18 = 40 ticks, the configured run length, ends the run and the zombie dies.
        host.tick(18);
        assertFalse(z.isAlive());
        assertFalse(ready());
    }

    @Test
    void aSecondTapStopsItWithDamageByShare() {
        configure("decalogue.decalogue_ticks", 200);
        awaken(me);
        Monster z = spawn(EntityType.ZOMBIE, 0, 5);
        twin(Finger.AMETHYST, z);
        host.lookAt(me, z);
        tap(DECALOGUE);
        host.tick(96);
        host.lookAt(me, z);
        tap(DECALOGUE);
        assertEquals("The Decalogue falls silent.", actionBar(me));
        float lost = z.getMaxHealth() - z.getHealth();
        // The first tap's 4 ticks and these 96 make 100 of 200, half the run; the bounds 7.2 and
        // 10.8 bracket 0.9 × 20 × 0.5 = 9 for the zombie's 20 health.
        assertTrue(lost > 0.9f * 20 * 0.4f && lost < 0.9f * 20 * 0.6f, "lost " + lost);
        assertFalse(ready());
        host.tick(120);
        // Once stopped, the run no longer kills at its 200-tick end.
        assertTrue(z.isAlive());
    }

    @Test
    void jadeDrawsTheCastersFoesAndAzureOutlinesForTheCaster() {
        configure("decalogue.decalogue_ticks", 200);
        awaken(me);
        Mob jade = spawn(EntityType.PIG, -6, 3), azure = spawn(EntityType.PIG, 6, 3);
        twin(Finger.JADE, jade);
        twin(Finger.AZURE, azure);
        Monster foe = spawn(EntityType.ZOMBIE, 3, -3);
        host.tick();
        // Before any run, the zombie hunts the caster.
        assertSame(me, foe.getTarget());
        host.lookAt(me, jade);
        tap(DECALOGUE);
        host.lookAt(me, azure);
        // Two runs go at once, one for each twinned pig.
        tap(DECALOGUE);
        host.tick(20);
        assertSame(jade, foe.getTarget());
        assertEquals(3, amp(jade, MobEffects.DAMAGE_RESISTANCE));
        assertEquals(1, amp(jade, MobEffects.MOVEMENT_SLOWDOWN));
        assertTrue(com.alvevo.pride.client.ClientPride.outlined(foe.getId()));
        assertEquals(3, amp(azure, MobEffects.MOVEMENT_SPEED));
    }

    @Test
    void aPlayerBreaksToOneHeartAndRefusalsAreSaid() {
        configure("decalogue.decalogue_ticks", 40);
        awaken(me);
        tap(DECALOGUE);
        assertEquals("Look at the puppet that is to carry the Decalogue.", actionBar(me));
        Monster z = spawn(EntityType.ZOMBIE, -4, 5);
        ring(LEFT, Finger.SCARLET, z, 10);
        host.lookAt(me, z);
        tap(DECALOGUE);
        assertEquals("The Decalogue needs a puppet wearing the same finger from both hands.", actionBar(me));
        ServerPlayer v = remote("Vassal", 4, 5);
        twin(Finger.AMETHYST, v);
        lookAway();                                 // the only twinned puppet answers
        tap(DECALOGUE);
        assertTrue(v.messages.stream().anyMatch(m -> m.text().getString().equals("Your heart beats to another's will.")));
        host.tick(40);
        assertTrue(v.isAlive());
        // A player is not killed: at most 2 health, one heart.
        assertTrue(v.getHealth() <= 2);
        assertEquals(1, Curses.rot(v));
        assertEquals(1, amp(v, MobEffects.WEAKNESS));
    }
}
