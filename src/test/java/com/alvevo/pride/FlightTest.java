/*
 * Checks ring flight: a thrown ring is held for 4 ticks, then flies to the looked-at target and
 * counts against its soul cost, which is one for a mob, two for a player and five for a bearer or
 * a boss. A second ring on the same puppet forms an accord. Refused targets send the ring home,
 * and an amber ring flying home hits what it passes.
 */
package com.alvevo.pride;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.authcore.AuthData;
import com.alvevo.pride.client.Seen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** J5: rings fly to what the bearer looks at, count against its soul cost, bind it, or come home. */
class FlightTest extends GameTest {

    private boolean said(ServerPlayer p, String text) {
        return p.messages.stream().anyMatch(m -> m.text().getString().equals(text));
    }

    /** Rings that landed back in the bearer's hand, by their sound. */
    private long landed() {
        // Each ring landing home plays the amethyst step at pitch 1.6, so the count of such sounds
        // is the count of rings home.
        return host.level().sounds.stream().filter(s -> s.event() == SoundEvents.AMETHYST_BLOCK_STEP && s.pitch() == 1.6f).count();
    }

    @Test
    void aRingIsHeldThenFliesToTheLookedAtMobAndBindsIt() {
        awaken(me);
        LivingEntity pig = spawn(EntityType.PIG, 0, 10);
        host.lookAt(me, pig);
        tap(LEFT);
        // Unlike tap(), the raw tap advances no ticks, so the loop below can watch every tick of
        // the flight.
        host.tap(slotKey(LEFT)); // the throw, watched tick by tick
        List<Vec3> seen = new ArrayList<>();
        // Stops once the pig has a puppet entry, or after 30 ticks; only ticks where the client
        // has a flight position are kept.
        for (int i = 0; i < 30 && Puppets.get(pig) == null; i++) {
            host.tick();
            if (Seen.flight() != null) seen.add(Seen.flight());
        }
        // The first position recurring exactly 4 times means the ring sat still in the hand for 4
        // ticks before moving.
        assertEquals(4, seen.stream().filter(seen.get(0)::equals).count(), "held in the hand for 4 ticks");
        assertTrue(Puppets.get(pig).bound, "one ring binds a mob");
        assertEquals(6, pig.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier(), "seized");
        assertTrue(host.level().sounds.stream().anyMatch(s -> s.event() == PrideSounds.SEIZE.get()));
        host.tick();
        assertTrue(Seen.voice().startsWith("reauthpride.stride.bind."));
        assertEquals(1, AuthData.getMadness(me));
        // Ring 9 is hand 1's amethyst, the LEFT slot's ring, now out on the pig.
        assertEquals(Bearer.OUT, Seen.ring(9));

        throwAt(pig, LEFT, 15);
        assertTrue(said(me, "Accord formed: Embrace"));
        assertEquals(2, AuthData.getMadness(me), "a new accord maddens");
        host.tick(20);
        assertTrue(pig.distanceTo(me) < 4, "the bound pig follows its caster");
    }

    @Test
    void aPlayerTakesTwoRingsABearerAndABossFive() {
        awaken(me);
        ServerPlayer player = remote("Player", -4, 8), bearer = remote("Bearer", 4, 8);
        awaken(bearer);
        LivingEntity dragon = spawn(EntityType.ENDER_DRAGON, 0, 20);
        throwAt(player, RIGHT, 0);
        throwAt(bearer, RIGHT, 15);
        assertTrue(said(me, "Player wears 1 of the 2 rings it takes."));
        assertTrue(said(player, "A ring of " + me.getGameProfile().getName() + " closes on you."));
        assertTrue(said(me, "Bearer wears 1 of the 5 rings it takes."));
        throwAt(player, RIGHT, 15);
        assertTrue(Puppets.get(player).bound);
        assertTrue(said(player, "You belong to " + me.getGameProfile().getName() + " now."));

        // Five LEFT throws with no ticks between them; the 20 ticks after let them land, first the
        // wears message, then the two calm ones, before the fifth binds.
        for (int i = 0; i < 5; i++) throwAt(dragon, LEFT, 0);
        host.tick(20);
        assertTrue(said(me, "Ender Dragon wears 2 of the 5 rings it takes."));
        assertTrue(said(me, "Ender Dragon grows calm: 3 of 5 rings."));
        assertTrue(said(me, "Ender Dragon grows calm: 4 of 5 rings."));
        assertTrue(Puppets.get(dragon).bound);
        assertTrue(Puppets.get(dragon).great);
    }

    @Test
    void refusedTargetsSendTheRingHomeAndAHarmfulReturnHitsWhatItPasses() {
        awaken(me);
        ServerPlayer creative = remote("Creative", -4, 8);
        creative.setGameMode(GameType.CREATIVE);
        throwAt(creative, RIGHT, 30);
        assertNull(Puppets.get(creative));
        assertEquals(1, landed(), "home again");

        // an amber ring, loaded on the wheel, thrown at a dragon; then a sheep steps into its way home
        LivingEntity dragon = spawn(EntityType.ENDER_DRAGON, 0, 20);
        ring(LEFT, Finger.AMBER, dragon, 20);
        // Ring 7 is hand 1's amber, which the LEFT wheel loaded.
        assertEquals(Bearer.OUT, Seen.ring(7));
        LivingEntity sheep = spawn(EntityType.SHEEP, 0, 2);
        // Looking 8 blocks behind puts no puppet in view, so the shifted tap calls the hand's
        // rings home instead of taking them off a puppet.
        host.look(me, ahead(me, -8));
        shiftTap(LEFT);
        host.tick(20);
        // A sheep has 8 health, so the ring took 5; the dragon kept its full 200.
        assertEquals(3, sheep.getHealth(), 0.01, "the amber ring struck the sheep on its way home");
        assertEquals(200, dragon.getHealth(), 0.01, "not the body it left");
    }

    @Test
    void anotherCastersPuppetAndPlayersWhenPlayersMayNotBeBoundRefuse() {
        configure("rings.bind_players", false);
        awaken(me);
        ServerPlayer player = remote("Player", -4, 8);
        LivingEntity pig = spawn(EntityType.PIG, 0, 8);
        throwAt(player, RIGHT, 0);
        throwAt(pig, LEFT, 15);
        assertNull(Puppets.get(player));
        assertEquals(1, landed(), "home again");
        assertTrue(Puppets.get(pig).bound);

        host.logout(me);
        me = host.join("Rival");
        awaken(me);
        // The rival stands 8 blocks from the pig along -z, in the throw's line.
        me.setPos(pig.getX(), 0, pig.getZ() - 8);
        throwAt(pig, LEFT, 20);
        assertFalse(Puppets.isOf(pig, me.getUUID()));
        // The sound count runs on from the first refusal, so 2 means the rival's ring came home
        // too.
        assertEquals(2, landed(), "both came home");
    }
}
