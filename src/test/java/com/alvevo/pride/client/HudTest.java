package com.alvevo.pride.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.pride.Finger;

import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** J23: the HUD on the client's window, from what the server sent. */
class HudTest extends ClientTest {
    /** The ring strip: its left edge and the rows of hand 0 and hand 1. */
    static final int RINGS_X = 788, ROW0 = 436, ROW1 = 449;

    @TempDir
    Path out;

    int ring(int hand, int finger) {
        return pixel(RINGS_X + finger * 10 + 1, hand == 0 ? ROW0 + 1 : ROW1 + 1);
    }

    int text(String s) {
        return host.client.font.width(s);
    }

    @Test
    void bearerSeesRingsBordersKeysProgressAndOwnVoice() throws Exception {
        awaken(me);
        tap(RIGHT);
        host.frame();
        Path png = out.resolve("hud.png");
        host.saveWindow(png);
        assertEquals(854, ImageIO.read(png.toFile()).getWidth());
        for (int f = 0; f < 5; f++) {
            assertEquals(0xFF000000 | Finger.ALL[f].glow, ring(0, f), "ring in hand, finger " + f);
            assertEquals(0xFF000000 | Finger.ALL[f].glow, ring(1, f));
        }
        // The loaded amethyst: readied on hand 0 (iris border), only loaded on hand 1 (silver border).
        assertEquals(0xFF000000 | Iris.at(ClientPride.clock, 0.8f), pixel(RINGS_X + 39, ROW0 - 1));
        assertEquals(0xFFC9D1DE, pixel(RINGS_X + 39, ROW1 - 1));
        assertEquals(0xFF000000, pixel(RINGS_X + 29, ROW0 - 1), "no border on a ring not loaded");
        assertNotEquals(0xFF000000, pixel(RINGS_X - 9, ROW0), "the key of hand 0");
        assertNotEquals(0xFF000000, pixel(RINGS_X - 9, ROW1), "the key of hand 1");

        // Thrown, the ring blinks while it flies, then shows dark and hollow once it is on the zombie.
        Mob zombie = host.spawn(EntityType.ZOMBIE, 0, 0, 5);
        host.lookAt(me, zombie);
        tap(RIGHT);
        host.frame();
        int a = ring(0, 4);
        host.tick(4);
        host.frame();
        assertNotEquals(a, ring(0, 4), "a flying ring blinks");
        host.tick(12);
        host.frame();
        int rim = pixel(RINGS_X + 40, ROW0), hollow = pixel(RINGS_X + 43, ROW0 + 3);
        assertNotEquals(0xFF000000 | Finger.AMETHYST.glow, rim);
        assertNotEquals(rim, hollow, "a ring on a puppet is hollow");
        assertNotEquals(0xFF000000, hollow);

        // The binding is spoken in the bearer's own voice: the bare line, no name before it.
        String line = Component.translatable(ClientPride.voiceKey).getString();
        assertTrue(line.length() > 0 && !line.startsWith("reauthpride."), line);
        assertEquals(text(line), span(328));
        host.tick(80);
        host.frame();
        assertEquals(0, span(328), "the line is gone after its 70 ticks");

        // Holding the Decalogue key fills the meter below the crosshair; letting go empties it.
        host.press(slotKey(DECALOGUE));
        host.tick(19);
        host.frame();
        int filled = Math.round(60 * ClientPride.progress);
        assertTrue(filled > 10 && filled < 60, "progress " + ClientPride.progress);
        assertEquals(0xFFE0B050, pixel(397 + filled - 1, 255));
        assertNotEquals(0xFFE0B050, pixel(397 + filled, 255));
        host.release(slotKey(DECALOGUE));
        host.tick(4);
        host.frame();
        assertEquals(0, span(255));
    }

    @Test
    void puppetSeesMasterOrderWarningStrikesSpeakerAndTheQtePrompt() {
        ServerPlayer master = remote("Master", 0, 4);
        awaken(master);
        host.lookAt(master, me);
        for (int i = 0; i < 4; i++) remoteTap(master, RIGHT);
        host.tick(16);
        host.frame();
        // Two rings make a player a puppet: the master's name and the order, then the strikes (none given of three).
        String word = Component.translatable("reauthpride.hud.master", "Master", Component.translatable("reauthpride.order.free")).getString();
        assertEquals(text(word), span(36));
        assertEquals(text("◇◇◇"), span(47));
        // The master's binding is spoken with the master's name before it.
        assertEquals(text("Master: " + Component.translatable(ClientPride.voiceKey).getString()), span(328));

        // Sent to a pig and standing still: the warning bar fills, then the body is taken and a strike given.
        Mob pig = host.spawn(EntityType.PIG, 0, 0, -6);
        assertEquals(1, host.command(master, "/pride order " + me.getGameProfile().getName() + " go " + pig.getUUID()).value());
        host.tick(25);
        host.frame();
        assertEquals(0xFFE04060, pixel(367, 59), "the warning bar");
        assertEquals(text(Component.translatable("reauthpride.hud.obey").getString()), span(66));
        until(ClientPride::piloted, 120);
        host.frame();
        assertEquals(1, ClientPride.strikes);
        assertEquals(text(Component.translatable("reauthpride.hud.taken").getString()), span(59));
        assertEquals(0, span(66), "no warning while taken");

        // The sacrifice prompt takes the place of the readout: title, five pips, the key in its box and the tally.
        host.op(master);
        host.command(master, "/pride qte " + me.getGameProfile().getName());
        host.tick(17);
        host.frame();
        assertEquals(0, span(36));
        assertEquals(text(Component.translatable("reauthpride.qte.title").getString()), span(168));
        assertEquals(66, span(181));
        assertEquals(text("0 / 4"), span(223));
        assertTrue(span(189) >= 30, "the key box");
        int key = new int[] {GLFW.GLFW_KEY_W, GLFW.GLFW_KEY_A, GLFW.GLFW_KEY_S, GLFW.GLFW_KEY_D, GLFW.GLFW_KEY_SPACE}[ClientPride.qteKey];
        host.press(key);
        host.frame();
        host.release(key);
        assertEquals(0, span(189), "an answered prompt closes its box");
        assertEquals(0xFF000000 | Iris.at(ClientPride.clock, 0), pixel(392, 181), "and lights its pip");
        host.tick(8);
        assertEquals(1, ClientPride.qteHits);
    }
}
