package com.alvevo.pride;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import host.Host;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;

import org.junit.jupiter.api.Test;

/** J20: the admin commands, and who may run which /pride command. */
class CommandsTest extends GameTest {

    @Test
    void adminCommandsFreeUnorderAndSendRingsHome() {
        host.op(me);
        awaken(me);
        Monster zombie = throwAt(spawn(EntityType.ZOMBIE, 0, 4), LEFT, 12);
        String id = zombie.getUUID().toString();
        Mob pig = spawn(EntityType.PIG, 3, 0);
        assertEquals(1, order(id + " attack " + pig.getUUID()).value());
        host.tick(2);
        assertEquals(pig, zombie.getTarget());

        // unorder: back to the puppet's default order, with no target; nothing to do on what is not a bound puppet
        assertEquals(1, host.command(me, "/pride vg unorder " + id).value());
        assertEquals(Order.FOLLOW, Puppets.get(zombie).order);
        assertNull(Puppets.get(zombie).orderTarget);
        assertNull(zombie.getTarget());
        assertEquals(0, host.command(me, "/pride vg unorder " + me.getGameProfile().getName()).value());

        // free: every ring off, straight back in hand; a second time finds none
        assertEquals(1, host.command(me, "/pride vg free " + id).value());
        assertNull(Puppets.get(zombie));
        assertNull(Bearer.of(me).on[9]);
        assertEquals(0, host.command(me, "/pride vg free " + id).value());

        // rings: every ring of the bearer comes home
        throwAt(zombie, LEFT, 12);
        assertEquals(zombie.getUUID(), Bearer.of(me).on[5]);
        String name = me.getGameProfile().getName();
        me.messages.clear();
        assertEquals(1, host.command(me, "/pride rings " + name).value());
        assertEquals("Every ring home for " + name, me.messages.get(0).text().getString());
        assertNull(Puppets.get(zombie));
        assertNull(Bearer.of(me).on[5]);

    }

    @Test
    void playersMayOnlyOrderAndOpenTheirListAndTheConsoleIsNoPlayer() {
        awaken(me);
        Monster zombie = throwAt(spawn(EntityType.ZOMBIE, 0, 4), LEFT, 12);
        String id = zombie.getUUID().toString();
        // below permission level 2 the admin commands are not there at all
        for (String admin : new String[] {"vg free " + id, "vg unorder " + id, "rings " + me.getGameProfile().getName(), "qte"}) {
            assertNotNull(host.command(me, "/pride " + admin).error(), admin);
        }
        assertEquals(1 << 9, Puppets.get(zombie).mask);
        assertEquals(1, order(id + " stay").value());
        assertEquals(Order.STAY, Puppets.get(zombie).order);
        assertEquals(1, host.command(me, "/pride loved").value());

        // the console may run anything, but these two need a player
        String notPlayer = Component.translatable("permissions.requires.player").getString();
        CommandSourceStack console = CommandSourceStack.console(host.server);
        assertEquals(new Host.Result(0, notPlayer), host.run(console, "pride loved"));
        assertEquals(new Host.Result(0, notPlayer), host.run(console, "pride order " + id + " stay"));
    }
}
