package com.alvevo.pride;

import com.alvevo.authcore.Compatibility;
import com.alvevo.authcore.client.Keybinds;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import host.Host;

import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Boots the game with the mod for each test, with one player on the client. */
public abstract class GameTest {
    /** The slots of the Pride abilities, in the variant's order. */
    protected static final int LEFT = 0, RIGHT = 1, ORDER = 2, TIGHTEN = 3, DECALOGUE = 4, REGISTRY = 5;

    private static int players;

    @TempDir
    protected Path config;
    protected Host host;
    protected ServerPlayer me;

    @BeforeEach
    void boot() {
        host = Host.start(config);
        me = host.join("Player" + ++players);
        host.tick();
    }

    @AfterEach
    void stop() {
        host.close();
    }

    /** Pride awakens in the player, as the core does when compatibility reaches the threshold. */
    protected void awaken(ServerPlayer p) {
        Compatibility.shift(p, PrideAuthority.PRIDE, 80);
        host.tick();
    }

    /** Sets one value in config/reauthpride-common.toml and restarts the game on it, with the same player. */
    protected void configure(String path, Object value) {
        String name = me.getGameProfile().getName();
        host.close();
        try (CommentedFileConfig cfg = CommentedFileConfig.builder(config.resolve("reauthpride-common.toml")).build()) {
            cfg.load();
            cfg.set(path, value);
            cfg.save();
        }
        host = Host.start(config);
        me = host.join(name);
        host.tick();
    }

    protected static int slotKey(int slot) {
        return Keybinds.SLOTS[slot].getKey().getValue();
    }

    /** A tap of an ability slot key, and the ticks the server needs to tell it from a hold. */
    protected void tap(int slot) {
        host.tap(slotKey(slot));
        host.tick(4);
    }

    /** The last action-bar message the player got, or "". */
    protected static String actionBar(ServerPlayer p) {
        for (int i = p.messages.size() - 1; i >= 0; i--) {
            if (p.messages.get(i).actionBar()) return p.messages.get(i).text().getString();
        }
        return "";
    }

    /** A point on the ground the given distance ahead of the player along +z. */
    protected static Vec3 ahead(ServerPlayer p, double distance) {
        return p.position().add(0, 0, distance);
    }
}
