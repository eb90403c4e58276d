package com.alvevo.pride.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.pride.GameTest;
import com.alvevo.pride.Order;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** J8: a bound player on this client, ordered by a bearer who plays elsewhere. */
class PlayerPuppetTest extends GameTest {
    private ServerPlayer victim;

    /**
     * The local player, as bearer, binds a second player with two rings; then both log in again, the puppet on this
     * client and the bearer from elsewhere, who goes on giving orders by command.
     */
    private void bindOnThisClient() {
        awaken(me);
        ServerPlayer other = host.joinRemote("Victim");
        host.look(me, new Vec3(0, 0, 10));
        host.hold(GLFW.GLFW_KEY_W, 28);
        throwAt(other, LEFT, 0);
        throwAt(other, LEFT, 30);
        host.logout(me);
        host.logout(other);
        victim = host.join("Victim");
        me = host.joinRemote(me.getGameProfile().getName());
        host.tick();
    }

    /** The puppet walks toward the point (or away from it) on its own keys while the condition is false. */
    private void walk(Vec3 toward, BooleanSupplier done, String what) {
        host.look(victim, toward);
        host.press(GLFW.GLFW_KEY_W);
        assertTrue(until(done, 120), what);
        host.release(GLFW.GLFW_KEY_W);
    }

    @Test
    void strayingIsWarnedThenTheRingTakesOverAndStrikes() {
        configure("orders.grace_ticks", 10);
        configure("orders.strike_decay_ticks", 100);
        bindOnThisClient();
        Mob pig = host.spawn(EntityType.PIG, 2, 0, -2);
        order("Victim stay");
        host.tick();
        assertTrue(ClientPride.puppet);
        assertEquals(Order.STAY, ClientPride.order);
        assertEquals(me.getGameProfile().getName(), ClientPride.master);

        // the warning bar fills on the HUD during the grace, then the ring takes the body
        walk(new Vec3(0, 0, -10), () -> ClientPride.warn > 0, "grace");
        host.frame();
        assertTrue(Arrays.stream(host.client.getWindow().pixels).anyMatch(c -> c == 0xFFE04060), "warning bar");
        host.press(GLFW.GLFW_KEY_W);
        assertTrue(until(ClientPride::piloted, 40), "taken over");
        assertEquals(1, ClientPride.strikes);
        assertEquals("Your body is taken. Strike 1 of 3.", victim.messages.get(victim.messages.size() - 1).text().getString());
        assertFalse(host.attack(pig));
        assertFalse(host.use(pig));

        // Autopilot walks the body back against its own key, then gives it back; obedience wears the strike off
        double off = victim.position().length();
        host.tick(10);
        assertTrue(victim.position().length() < off - 1, "steered back");
        host.release(GLFW.GLFW_KEY_W);
        assertTrue(until(() -> !ClientPride.piloted(), 60), "given back");
        assertTrue(victim.position().length() < 3);
        assertTrue(until(() -> ClientPride.strikes == 0, 120), "strike decayed");
    }

    @Test
    void goTurnsToStayAttackLapsesAndTheLastStrikeKills() {
        configure("orders.grace_ticks", 10);
        configure("orders.strikes_to_die", 1);
        bindOnThisClient();
        Vec3 point = new Vec3(5, 0, 0);
        host.look(me, point);
        order("Victim go");
        host.tick();
        assertEquals(Order.GO, ClientPride.order);
        walk(point, () -> ClientPride.order == Order.STAY, "arrived");
        assertTrue(ClientPride.orderPos.distanceTo(point) < 2.5);

        Mob pig = host.spawn(EntityType.PIG, 2, 0, 2);
        order("Victim attack " + pig.getUUID());
        host.tick();
        assertEquals(Order.ATTACK, ClientPride.order);
        assertEquals(pig.getId(), ClientPride.follow);
        host.unload(pig);
        assertTrue(until(() -> ClientPride.order == Order.FREE, 10), "lapsed");

        order("Victim stay");
        walk(new Vec3(20, 0, 0), victim::isDeadOrDying, "killed");
        assertEquals("reauthpride.defiance", victim.getLastDamageSource().getMsgId());
        assertEquals("Victim died defying you.", actionBar(me));
    }
}
