package com.alvevo.pride.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.pride.Finger;
import com.alvevo.pride.Order;
import com.alvevo.pride.GameTest;
import com.alvevo.pride.Puppets;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J13: the registry ability lists the caster's puppets; the release button frees one. */
class RegistryScreenTest extends GameTest {
    // RegistryScreen's layout: panel width, row height, head height.
    private static final int W = 360, ROW = 28, HEAD = 64;

    @TempDir
    Path out;

    @Test
    void theRegistryListsEveryPuppetAndReleasesOne() throws Exception {
        awaken(me);
        Monster zombie = throwAt(spawn(EntityType.ZOMBIE, 0, 4), LEFT, 12);
        ServerPlayer runner = remote("Runner", 3, 3);
        host.tick();
        throwAt(runner, LEFT, 12);

        tap(REGISTRY);
        RegistryScreen screen = assertInstanceOf(RegistryScreen.class, host.client.screen);
        List<RegistryScreen.Row> rows = ClientPride.registry;
        assertEquals(2, rows.size());
        RegistryScreen.Row z = row("Zombie"), r = row("Runner");
        assertEquals(zombie.getId(), z.id());
        assertEquals(1 << 9, z.mask());
        assertTrue(z.bound());
        assertEquals(1, z.souls());
        assertEquals(Order.FOLLOW, z.order());
        assertEquals(0, z.strikes());
        assertEquals(zombie.distanceTo(me), z.distance(), 0.5);
        assertEquals(1f, z.health());
        // one ring of the two a player costs: listed, but not bound
        assertEquals(1 << 5, r.mask());
        assertFalse(r.bound());
        assertEquals(2, r.souls());

        // the panel unfolds and the rows slide in; a bound name takes its rings' colour, a partial one stays grey
        host.tick(12);
        host.frame();
        host.saveWindow(out.resolve("registry.png"));
        assertTrue(Files.size(out.resolve("registry.png")) > 0);
        assertEquals(0xFF000000 | Finger.AMETHYST.glow, pixel(screen, rows.indexOf(z)));
        assertEquals(0xFF9A9AA6, pixel(screen, rows.indexOf(r)));

        assertEquals(1, ClientPride.state[9]);
        // the release button frees the zombie, its ring flies home and the open registry refreshes
        host.click(screen.width / 2 + W / 2 - 34, top(screen, 2) + HEAD + rows.indexOf(z) * ROW + 12);
        host.tick(2);
        assertSame(screen, host.client.screen);
        assertEquals(List.of("Runner"), ClientPride.registry.stream().map(RegistryScreen.Row::name).toList());
        assertNull(Puppets.get(zombie));
        host.tick(20);
        assertEquals(0, ClientPride.state[9]);

        // the Loved button at its foot opens the Loved list in its place
        host.click(screen.width / 2, top(screen, 1) + HEAD + ROW + 34 - 26 + 7);
        host.tick(2);
        assertInstanceOf(LovedScreen.class, host.client.screen);
    }

    @Test
    void aNameLongerThanSixtyFourCharactersIsCutOnTheRingAndTheRow() {
        awaken(me);
        Monster zombie = spawn(EntityType.ZOMBIE, 0, 4);
        String name = "Zombie".repeat(12);
        zombie.setCustomName(Component.literal(name));
        throwAt(zombie, LEFT, 12);
        assertEquals(name.substring(0, 64), ClientPride.wearer[9]);
        tap(REGISTRY);
        assertEquals(zombie.getId(), row(name.substring(0, 64)).id());
    }

    private static RegistryScreen.Row row(String name) {
        return ClientPride.registry.stream().filter(r -> r.name().equals(name)).findFirst().orElseThrow();
    }

    private static int top(RegistryScreen s, int rows) {
        return Math.max(8, s.height / 2 - (HEAD + rows * ROW + 34) / 2);
    }

    /** A pixel inside the first letter of the row's name. */
    private int pixel(RegistryScreen s, int i) {
        int x = s.width / 2 - W / 2 + 10 + 54 + 2, y = top(s, 2) + HEAD + i * ROW + 4 + 3;
        return host.client.getWindow().pixels[y * host.client.getWindow().getWidth() + x];
    }
}
