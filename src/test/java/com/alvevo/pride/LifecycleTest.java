/*
 * Tests what persists and what is cleared when a bearer relogs, respawns or dies, when a puppet
 * unloads and reloads, and when the host stops. The bearer's book (Bearer) and the puppet registry
 * (Puppets) are checked to agree again after changes made while one side was away. Core events are
 * posted straight to NeoForge.EVENT_BUS to check that they free puppets and end the QTE. The
 * relog, respawn and join calls return new ServerPlayer objects, so `me` is reassigned after each.
 */
package com.alvevo.pride;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.authcore.api.ErasedEvent;
import com.alvevo.authcore.api.SeveredEvent;
import com.alvevo.authcore.api.UnstuckEvent;

import host.Host;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

/** J21: what survives leaving, unloading, dying and stopping, and what the core's events and other authorities take. */
class LifecycleTest extends GameTest {

    @Test
    void theBookAndThePuppetsSurviveLeavingAndUnloading() {
        awaken(me);
        // STAY becomes the remembered order only. The zombie thrown next is still asserted to
        // follow.
        pick(ORDER, Order.STAY.ordinal()); // the last order, though nobody hears it yet
        Monster zombie = throwAt(spawn(EntityType.ZOMBIE, 0, 4), LEFT, 12); // ring 9 goes; hand 1 loads Scarlet next
        assertEquals(Order.FOLLOW, Puppets.get(zombie).order);

        // The relog returns a fresh player object, so later calls must use the new `me`.
        me = host.relog(me);
        host.tick(2);
        Bearer book = Bearer.peek(me.getUUID());
        assertEquals(Finger.SCARLET.ordinal(), book.loaded[1]);
        assertEquals(zombie.getUUID(), book.on[9]);
        // A tap on the order key repeats the remembered STAY for the bound puppets.
        tap(ORDER);
        Puppets.Puppet p = Puppets.get(zombie);
        assertEquals(Order.STAY, p.order);

        Host.Unloaded saved = host.unload(zombie);
        host.tick();
        Mob again = (Mob) host.reload(saved);
        Puppets.Puppet q = Puppets.get(again);
        assertEquals(me.getUUID(), q.caster);
        // 1 << 9 = 512, the bit for ring 9, the only ring on the zombie.
        assertEquals(1 << 9, q.mask);
        assertTrue(q.bound);
        assertEquals(Order.STAY, q.order);
        assertEquals(p.orderPos, q.orderPos);
        assertEquals(p.boundSince, q.boundSince);
        // the bearer's book still claims it when the two are next compared
        host.tick(100);
        // The same Puppet object is still registered, so the comparison kept it rather than
        // dropping or rebuilding it.
        assertEquals(q, Puppets.get(again));
    }

    @Test
    void aBodyThatComesBackKeepsItsFingerRolesAndObeys() {
        awaken(me);
        Monster zombie = spawn(EntityType.ZOMBIE, 0, 4);
        ring(RIGHT, Finger.AMBER, zombie, 0);
        ServerPlayer other = remote("Other", 3, 4);
        ring(RIGHT, Finger.JADE, other, 0);
        ring(LEFT, Finger.SCARLET, other, 0);
        assertEquals(6, other.getAttributeValue(Attributes.ARMOR));

        Mob again = (Mob) host.reload(host.unload(zombie));
        other = host.relog(other);
        host.tick();
        // The zombie's base attack of 3 plus Amber's 4 gives 7, so the role survived the reload.
        assertEquals(7, again.getAttributeValue(Attributes.ATTACK_DAMAGE), "3 and Amber's 4");
        assertEquals(6, other.getAttributeValue(Attributes.ARMOR), "Jade's armour");
        // Moves the caster 12 blocks off. Following within 100 ticks shows the reloaded zombie
        // still obeys.
        me.setPos(12, 0, 0);
        host.tick(100);
        assertTrue(again.distanceTo(me) < 5, "it follows its caster");
    }

    @Test
    void theBookAndThePuppetAgreeAgainAfterChangesWhileApart() {
        awaken(me);
        Monster zombie = throwAt(spawn(EntityType.ZOMBIE, 0, 4), LEFT, 12); // ring 9
        String id = zombie.getUUID().toString(), name = me.getGameProfile().getName();
        CommandSourceStack console = CommandSourceStack.console(host.server);

        // freed while the bearer is away: the book lets the ring go on the way back in
        host.logout(me);
        // The command's result value of 1 means it freed one puppet while its bearer was offline.
        assertEquals(1, host.run(console, "pride vg free " + id).value());
        me = host.join(name);
        host.tick();
        // The book reconciles on join, so ring 9 no longer names the freed zombie.
        assertNull(Bearer.of(me).on[9]);

        // recalled while the puppet is unloaded: it loads with its ring, then lets it go
        throwAt(zombie, LEFT, 12); // ring 5
        Host.Unloaded saved = host.unload(zombie);
        assertEquals(1, host.run(console, "pride rings " + name).value());
        Mob again = (Mob) host.reload(saved);
        // The reloaded zombie is still registered with its ring at first, then let go within 100
        // ticks.
        assertNotNull(Puppets.get(again));
        host.tick(100);
        assertNull(Puppets.get(again));
    }

    @Test
    void leavingDropsFlightsAndEndsTheQte() {
        // Operator status lets the player run /pride qte.
        host.op(me);
        awaken(me);
        // Zero ticks after the throw, the ring to the pig 24 blocks away is still in flight.
        Mob far = throwAt(spawn(EntityType.PIG, 0, 24), LEFT, 0);
        assertTrue(Bearer.of(me).flying[9]);

        // the core lets a stuck player out: the QTE ends without a result
        host.command(me, "/pride qte");
        NeoForge.EVENT_BUS.post(new UnstuckEvent(me));
        assertFalse(SacrificeQte.active(me));
        // leaving during one loses it
        host.command(me, "/pride qte");
        ServerPlayer gone = me;
        me = host.relog(me);
        // The message goes to the old player object, so it is read from `gone`, not from the
        // relogged `me`.
        assertEquals(Component.translatable("reauthpride.qte.test_lost", 0, 5).getString(), gone.messages.get(gone.messages.size() - 1).text().getString());
        host.tick(30);
        assertNull(Puppets.get(far));
        assertFalse(Bearer.of(me).flying[9]);
        assertNull(Bearer.of(me).on[9]);
    }

    @Test
    void deathsFreePuppetsAndSendRingsHomeAndRespawnKeepsTheBook() {
        awaken(me);
        Monster zombie = throwAt(spawn(EntityType.ZOMBIE, 0, 4), LEFT, 12); // ring 9
        Mob pig = throwAt(spawn(EntityType.PIG, 0, -4), LEFT, 12); // ring 5; hand 1 loads Azure next
        // The pig's death sends ring 5 home in flight. After 20 ticks the ring has landed and the
        // book holds no puppet for it.
        pig.kill();
        assertTrue(Bearer.of(me).flying[5]);
        host.tick(20);
        assertNull(Puppets.get(pig));
        assertNull(Bearer.of(me).on[5]);
        assertFalse(Bearer.of(me).flying[5]);

        me.kill();
        // The caster's own death frees the zombie at once, with no ticks between.
        assertNull(Puppets.get(zombie));
        assertNull(Bearer.of(me).on[9]);
        me = host.respawn(me);
        host.tick(2);
        // Azure stays loaded on hand 1 through death and respawn, so the book survives.
        assertEquals(Finger.AZURE.ordinal(), Bearer.peek(me.getUUID()).loaded[1]);
    }

    @Test
    void erasedAndSeveredCreaturesLoseStringsAndCurses() {
        configure("curses.rot_step_ticks", 40);
        awaken(me);
        pick(LEFT, Finger.SCARLET.ordinal());
        Monster zombie = throwAt(spawn(EntityType.ZOMBIE, 0, 4), LEFT, 12); // ring 5, Scarlet
        Mob pig = throwAt(spawn(EntityType.PIG, 0, -4), LEFT, 12); // ring 6
        host.tick(40);
        assertTrue(Curses.rot(zombie) > 0);

        NeoForge.EVENT_BUS.post(new SeveredEvent(zombie));
        assertNull(Puppets.get(zombie));
        assertEquals(0, Curses.rot(zombie));
        // A severed puppet's ring flies home. An erased one, below, clears both the entry and the
        // flight at once.
        assertTrue(Bearer.of(me).flying[5]);

        assertEquals(pig.getUUID(), Bearer.of(me).on[6]);
        NeoForge.EVENT_BUS.post(new ErasedEvent(pig));
        assertNull(Puppets.get(pig));
        assertNull(Bearer.of(me).on[6]);
        assertFalse(Bearer.of(me).flying[6]);
    }

    @Test
    void aBearerOfAnyAuthorityShakesTheRingsOff() {
        // Shaking every 20 ticks, the 40-tick wait gives the awakened bearer two chances to throw
        // the ring off. The plain player stays bound.
        configure("resistance.authority_shake_every", 20);
        awaken(me);
        ServerPlayer bearer = remote("Bearer", 3, 4), plain = remote("Plain", -3, 4);
        awaken(bearer);
        throwAt(plain, LEFT, 12);
        throwAt(bearer, LEFT, 12);
        assertNotNull(Puppets.get(bearer));
        host.tick(40);
        assertNull(Puppets.get(bearer));
        assertEquals(Component.translatable("reauthpride.bind.shaken").getString(), actionBar(bearer));
        assertNotNull(Puppets.get(plain));
    }

    @Test
    void aStoppedServerLeavesNothingForTheNext() {
        host.op(me);
        awaken(me);
        Monster zombie = throwAt(spawn(EntityType.ZOMBIE, 0, 4), LEFT, 12);
        host.command(me, "/pride qte");
        host.close();
        // A fresh host from the same config must start with no puppets, no book and no active QTE.
        // All three are looked up by the old references.
        host = Host.start(config);
        assertNull(Puppets.get(zombie));
        assertNull(Bearer.peek(me.getUUID()));
        assertFalse(SacrificeQte.active(me));
    }
}
