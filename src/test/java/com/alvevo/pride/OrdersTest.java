package com.alvevo.pride;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** J6: orders from the order key's tap and wheel, and from /pride order. */
class OrdersTest extends GameTest {

    /** Holds the order key until its wheel opens. */
    private void openWheel() {
        host.press(slotKey(ORDER));
        host.tick(12);
        assertEquals("OrderWheelScreen", host.client.screen.getClass().getSimpleName());
    }

    /** Picks an order on the open wheel by its number key, and lets go of the order key. */
    private void choose(Order o) {
        host.tap(GLFW.GLFW_KEY_1 + o.ordinal());
        host.release(slotKey(ORDER));
        host.tick(3);
    }

    @Test
    void theWheelOrdersTheAimedPuppetAndATapRepeatsTheOrderForAll() {
        awaken(me);
        Mob a = throwAt(spawn(EntityType.SHEEP, 0, 10), LEFT, 30), b = throwAt(spawn(EntityType.SHEEP, -6, 8), LEFT, 30);
        // the wheel remembers the puppet looked at when it opened
        host.lookAt(me, a);
        openWheel();
        lookAway();
        choose(Order.STAY);
        assertNull(host.client.screen);
        assertEquals(Order.STAY, orderOf(a));
        assertEquals(Order.FOLLOW, orderOf(b));
        assertEquals("Stay: 1 puppets obey.", actionBar(me));

        lookAway();
        tap(ORDER);
        assertEquals(Order.STAY, orderOf(b));
        assertEquals("Stay: 2 puppets obey.", actionBar(me));

        // a click on the wheel's Guard slot, below and right of the top
        openWheel();
        host.moveMouse(479, 256);
        host.frame();
        host.click(479, 256);
        host.release(slotKey(ORDER));
        host.tick(3);
        assertEquals(Order.GUARD, orderOf(a));
        assertEquals(Order.GUARD, orderOf(b));
    }

    @Test
    void attackTakesTheLookedAtTargetOrTheLastMobHurtOrRefuses() {
        awaken(me);
        Mob a = throwAt(spawn(EntityType.SHEEP, 0, 10), LEFT, 30);
        Mob looked = host.spawn(EntityType.PIG, 8, 0, 0), hurt = host.spawn(EntityType.PIG, -8, 0, 0);

        // nothing looked at and nothing hurt: no target, and the last order stays Follow
        lookAway();
        openWheel();
        choose(Order.ATTACK);
        assertEquals("Look at something to attack.", actionBar(me));
        assertEquals(Order.FOLLOW, orderOf(a));
        tap(ORDER);
        assertEquals("Follow: 1 puppets obey.", actionBar(me));

        host.lookAt(me, looked);
        openWheel();
        choose(Order.ATTACK);
        assertEquals(Order.ATTACK, orderOf(a));
        assertEquals(looked.getUUID(), Puppets.get(a).orderTarget);

        host.attack(hurt);
        host.tick();
        lookAway();
        tap(ORDER);
        assertEquals(hurt.getUUID(), Puppets.get(a).orderTarget);

        // the last mob hurt is one's own puppet: no target
        host.attack(a);
        host.tick();
        tap(ORDER);
        assertEquals("Look at something to attack.", actionBar(me));
        assertEquals(hurt.getUUID(), Puppets.get(a).orderTarget);
    }

    @Test
    void closingTheWheelWithoutAPickAnswersEmpty() {
        awaken(me);
        Mob a = throwAt(spawn(EntityType.SHEEP, 0, 10), LEFT, 30);
        host.lookAt(me, a);
        int told = me.messages.size();
        openWheel();
        host.tap(GLFW.GLFW_KEY_ESCAPE);
        host.release(slotKey(ORDER));
        host.tick(3);
        assertNull(host.client.screen);
        assertFalse(PrideMoves.ORDER_AIM.containsKey(me.getUUID()));
        assertEquals(told, me.messages.size());

        // letting go of the key with nothing hovered closes it the same way
        openWheel();
        host.release(slotKey(ORDER));
        host.tick(3);
        assertNull(host.client.screen);
        assertFalse(PrideMoves.ORDER_AIM.containsKey(me.getUUID()));
        assertEquals(Order.FOLLOW, orderOf(a));
    }

    @Test
    void theOrderCommandCountsTheBoundPuppetsItOrders() {
        assertEquals(0, order("@e follow").value());
        assertEquals("You do not bear Pride.", last());
        awaken(me);
        Mob a = throwAt(spawn(EntityType.SHEEP, 0, 10), LEFT, 30), b = throwAt(spawn(EntityType.SHEEP, -6, 8), LEFT, 30);
        Mob pig = host.spawn(EntityType.PIG, 8, 0, 0);
        assertEquals(0, order("@e dance").value());
        assertEquals("No such order: dance", last());
        assertEquals(0, order("@e attack").value());
        assertEquals("Look at something to attack.", last());

        assertEquals(2, order("@e stay").value());
        assertEquals("Stay: 2 puppets obey.", last());
        assertEquals(Order.STAY, orderOf(b));
        assertEquals(2, order("@e attack " + pig.getUUID()).value());
        assertEquals(pig.getUUID(), Puppets.get(a).orderTarget);
        assertEquals(1, order(b.getUUID() + " go " + pig.getUUID()).value());
        assertEquals(pig.position(), Puppets.get(b).orderPos);
        // a puppet is never ordered against itself
        assertEquals(0, order(a.getUUID() + " attack " + a.getUUID()).value());
    }

    @Test
    void aGreatPuppetRefusesOrders() {
        configure("rings.souls_boss_full", 1);
        awaken(me);
        Mob boss = throwAt(spawn(EntityType.ELDER_GUARDIAN, 0, 10), LEFT, 30);
        assertEquals(Order.GUARD, orderOf(boss));
        assertEquals(0, order(boss.getUUID() + " stay").value());
        assertEquals("Elder Guardian is too great to take orders.", actionBar(me));
        tap(ORDER);
        assertEquals(Order.GUARD, orderOf(boss));
    }

    /** The order the puppet holds now. */
    private static Order orderOf(LivingEntity e) {
        return Puppets.get(e).order;
    }

    private String last() {
        return me.messages.get(me.messages.size() - 1).text().getString();
    }
}
