/*
 * Drives Pride's compatibility through vanilla deeds and checks what each is worth. Taming and
 * leashing a new animal earn 1, every third trade under Hero of the Village earns 1, a strong kill
 * earns 2 and a boss 8, a kill made soon after being struck earns nothing, and dying costs 1 or 2.
 * At 80 the authority is carried, and the client sees the bearer a tick later; suppression, or the
 * core losing its awake flag, hides it again.
 */
package com.alvevo.pride;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.authcore.AuthData;
import com.alvevo.authcore.Compatibility;
import com.alvevo.pride.client.Seen;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** J2: deeds move Pride's compatibility; Pride awakens at the threshold and its state reaches the client. */
class BearerTest extends GameTest {

    private static int compat(ServerPlayer p) {
        return Compatibility.get(p, PrideAuthority.PRIDE);
    }

    /** The victim dies of a blow from the killer (null: of nothing in particular). */
    private void kill(LivingEntity victim, LivingEntity killer) {
        // The damage source follows the killer: a player attack for a player, a mob attack for any
        // other killer, generic for null. 10000 kills anything here, and one tick passes before
        // the caller reads compatibility.
        victim.hurt(killer instanceof ServerPlayer p ? p.damageSources().playerAttack(p)
                : killer != null ? victim.damageSources().mobAttack(killer) : victim.damageSources().generic(), 10000);
        host.tick();
    }

    private void trades(int n) {
        // A fresh villager per call, so the hero-trade count spans villagers: five trades, then
        // one on a new villager, still make the sixth count.
        Villager v = spawn(EntityType.VILLAGER, -2, 3);
        for (int i = 0; i < n; i++) host.trade(me, v);
    }

    @Test
    void tamingLeashingTradesAndAStrongKillAwakenPride() {
        Compatibility.shift(me, PrideAuthority.PRIDE, 75);
        host.tame(me, spawn(EntityType.WOLF, 2, 3));
        assertEquals(76, compat(me));
        me.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.LEAD, 4));
        host.use(spawn(EntityType.SHEEP, 4, 3));
        host.tick();
        assertEquals(77, compat(me));
        me.addEffect(new MobEffectInstance(MobEffects.HERO_OF_THE_VILLAGE, 2000, 0));
        trades(3);
        assertEquals(78, compat(me));
        // At 78 Pride is not yet awake, so the client has no bearer.
        assertFalse(Seen.bearer());
        kill(spawn(EntityType.IRON_GOLEM, 6, 3), me);
        // The iron golem is a strong foe: +2 reaches 80, the same amount awaken() uses.
        assertEquals(80, compat(me));
        assertTrue(PrideAuthority.carries(me));
        assertEquals("Pride fits you like a ring. Wear it?", me.messages.get(me.messages.size() - 1).text().getString());
        host.tick();
        assertTrue(Seen.bearer());
    }

    @Test
    void onlyStrongFoesCountAndDyingCostsMoreToTheWeak() {
        kill(spawn(EntityType.ZOMBIE, 2, 3), me);
        assertEquals(0, compat(me), "a foe under 40 health");
        kill(spawn(EntityType.WARDEN, 4, 3), me);
        assertEquals(8, compat(me), "a boss");
        ServerPlayer equal = host.joinRemote("Equal"), armoured = host.joinRemote("Armoured");
        armoured.getAttribute(Attributes.ARMOR).setBaseValue(4);
        kill(equal, me);
        kill(armoured, me);
        // Of the two victims only the armoured one is stronger than the killer, so 8 + 4 = 12.
        assertEquals(12, compat(me), "only the stronger player");
        // a zombie at hand strikes: for 30 seconds no kill counts
        spawn(EntityType.ZOMBIE, 0, 0.8);
        // Waits up to 40 ticks for the zombie 0.8 blocks away to strike; from then on no kill
        // counts, so the golem adds nothing.
        until(() -> me.getLastHurtByMob() != null, 40);
        kill(spawn(EntityType.IRON_GOLEM, 6, 3), me);
        assertEquals(12, compat(me), "killed while not untouched");

        int[] lost = new int[3];
        LivingEntity[] killers = {spawn(EntityType.WOLF, 8, 3), spawn(EntityType.VILLAGER, 10, 3), null};
        for (int i = 0; i < 3; i++) {
            ServerPlayer p = host.joinRemote("Dying" + i);
            Compatibility.shift(p, PrideAuthority.PRIDE, 10);
            kill(p, killers[i]);
            // Each dying player starts at 10, so the loss is 10 minus what remains.
            lost[i] = 10 - compat(p);
        }
        assertEquals(2, lost[0], "killed by a weaker wolf");
        assertEquals(1, lost[1], "killed by an equal");
        assertEquals(1, lost[2], "no killer");
    }

    @Test
    void aLeasherEarnsOnceAndOnlyEveryThirdHeroTradeCounts() {
        me.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.LEAD, 4));
        Mob sheep = spawn(EntityType.SHEEP, 2, 3);
        host.use(sheep);
        host.tick();
        host.use(spawn(EntityType.ZOMBIE, -2, 3));
        host.tick();
        assertEquals(1, compat(me), "a failed leash earns nothing");
        sheep.setLeashedTo(null);
        host.use(sheep);
        host.tick();
        assertTrue(sheep.isLeashed());
        // Re-leashing the same sheep earns nothing; a new animal, the pig next, earns 1.
        assertEquals(1, compat(me), "the same leasher again");
        host.use(spawn(EntityType.PIG, 4, 3));
        host.tick();
        assertEquals(2, compat(me));

        trades(3);
        assertEquals(2, compat(me), "not a hero");
        me.addEffect(new MobEffectInstance(MobEffects.HERO_OF_THE_VILLAGE, 2000, 0));
        trades(5);
        // Without the effect 3 trades earned nothing; with it, the third of these 5 earns 1, and
        // the sixth, made by trades(1), earns the next.
        assertEquals(3, compat(me));
        trades(1);
        assertEquals(4, compat(me));
    }

    @Test
    void goingInactiveOrLosingPrideTellsTheClient() {
        awaken(me);
        assertTrue(Seen.bearer());
        assertTrue(Seen.wrists(me.getId()));
        AuthData.setSuppressed(me, true);
        host.tick(2);
        assertFalse(Seen.bearer());
        assertFalse(Seen.wrists(me.getId()));
        AuthData.setSuppressed(me, false);
        host.tick(2);
        assertTrue(Seen.bearer(), "told again at once, not at the next resync");
        // the core takes the authority away
        CompoundTag core = me.getPersistentData().getCompound("authcore");
        // Removing the core's awake flag from the player's persistent data takes the authority
        // away; within two ticks the client drops the bearer.
        core.remove("awake");
        host.tick(2);
        assertFalse(Seen.bearer());
    }
}
