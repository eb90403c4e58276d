package com.alvevo.pride.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.pride.GameTest;
import com.mojang.blaze3d.platform.InputConstants;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** J14: the Loved list of online players, its search, and what the server keeps of it. */
class LovedScreenTest extends GameTest {
    private static final int NAME = 0xFF9A9AA6, LOVED = 0xFFF2F5FA;

    @TempDir
    Path out;

    @Test
    void theLovedKeyOpensTheListAndAClickLovesAPlayer() throws Exception {
        host.joinRemote("Alice");
        ServerPlayer bob = host.joinRemote("Bob");
        // the key is unbound until the player picks one in the options
        KeyMapping key = host.client.modKeys.stream().filter(k -> k.getName().equals("key.reauthpride.loved")).findFirst().orElseThrow();
        key.setKey(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_K));
        host.tap(GLFW.GLFW_KEY_K);
        host.tick(2);
        LovedScreen screen = assertInstanceOf(LovedScreen.class, host.client.screen);

        // Alice and Bob, not oneself
        host.frame();
        host.saveWindow(out.resolve("loved.png"));
        assertTrue(Files.size(out.resolve("loved.png")) > 0);
        assertEquals(NAME, name(screen, 0));
        assertEquals(NAME, name(screen, 1));
        assertNotEquals(NAME, name(screen, 2));

        // the search keeps Bob alone; clicking his row loves him
        host.click(screen.width / 2, top(screen) + 41 + 5);
        host.typeText("BO");
        host.frame();
        assertNotEquals(NAME, name(screen, 1));
        host.click(screen.width / 2, top(screen) + 58 + 7);
        host.tick(2);
        host.frame();
        assertEquals(LOVED, name(screen, 0));
        ListTag kept = me.getPersistentData().getList("reauthpride_loved", 10);
        assertEquals(1, kept.size());
        CompoundTag bobs = (CompoundTag) kept.get(0);
        assertEquals(bob.getUUID(), bobs.getUUID("id"));
        assertEquals("Bob", bobs.getString("name"));

        // the server's list is what the client gets back when the player returns
        me = host.relog(me);
        host.tick(2);
        assertEquals(Set.of(bob.getUUID().toString()), ClientPride.LOVED);

        // /pride loved opens it again, loved ones first; a second click takes Bob off
        host.command(me, "/pride loved");
        host.tick(2);
        screen = assertInstanceOf(LovedScreen.class, host.client.screen);
        host.click(screen.width / 2, top(screen) + 58 + 7);
        host.tick(2);
        assertEquals(0, me.getPersistentData().getList("reauthpride_loved", 10).size());
        assertEquals(Set.of(), ClientPride.LOVED);
    }

    @Test
    void teamAlliesCountAsLoved() {
        awaken(me);
        ServerPlayer ally = remote("Ally", 0, 4);
        host.tick();
        // an Amethyst ring chokes its wearer while someone it loves touches it
        throwAt(ally, LEFT, 12);
        ServerPlayer mate = remote("Mate", 0, 4);
        host.tick(10);
        assertEquals(ally.getMaxAirSupply(), ally.getAirSupply());
        ally.setTeamName("blue");
        mate.setTeamName("blue");
        host.tick(10);
        assertTrue(ally.getAirSupply() < ally.getMaxAirSupply());
    }

    private static int top(LovedScreen s) {
        return Math.max(4, s.height / 2 - 272 / 2);
    }

    /** A pixel inside the first letter of the name on the given row. */
    private int name(LovedScreen s, int row) {
        int x = s.width / 2 - 246 / 2 + 22, y = top(s) + 58 + row * 15 + 4;
        return host.client.getWindow().pixels[y * host.client.getWindow().getWidth() + x];
    }
}
