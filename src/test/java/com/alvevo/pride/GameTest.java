package com.alvevo.pride;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.authcore.Abilities;
import com.alvevo.authcore.Compatibility;
import com.alvevo.authcore.client.Keybinds;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import host.Host;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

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

    /** Holds an ability slot key for the given ticks, then lets the server hear it go. */
    protected void hold(int slot, int ticks) {
        host.press(slotKey(slot));
        host.tick(ticks);
        host.release(slotKey(slot));
        host.tick(4);
    }

    /** Holds the slot key until its wheel opens, picks entry 0-4 there by its number key and lets go. */
    protected void pick(int slot, int entry) {
        host.press(slotKey(slot));
        host.tick(10);
        host.press(GLFW.GLFW_KEY_1 + entry);
        host.release(GLFW.GLFW_KEY_1 + entry);
        host.release(slotKey(slot));
        host.tick(4);
    }

    /** Looks at the entity and taps the hand's key twice, readying a ring and throwing it; then ticks the given ticks. */
    protected <T extends Entity> T throwAt(T e, int slot, int ticks) {
        host.lookAt(me, e);
        tap(slot);
        host.lookAt(me, e);
        tap(slot);
        host.tick(ticks);
        return e;
    }

    /** Loads the finger on the hand from its wheel and throws it at the entity; ticks the given ticks, and on until it lands. */
    protected void ring(int slot, Finger f, Entity at, int ticks) {
        pick(slot, f.ordinal());
        host.lookAt(me, at);
        tap(slot);
        host.tick(ticks);
        int bit = 1 << Finger.ring(slot == RIGHT ? 0 : 1, f);
        assertTrue(until(() -> Puppets.get(at) != null && (Puppets.get(at).mask & bit) != 0, 40), f + " ring did not land on " + at);
    }

    /** A tap of the slot with SHIFT down: the hand's rings come off the puppet looked at, else it lowers or calls them home. */
    protected void shiftTap(int slot) {
        host.press(GLFW.GLFW_KEY_LEFT_SHIFT);
        host.tick();
        tap(slot);
        host.release(GLFW.GLFW_KEY_LEFT_SHIFT);
    }

    /** Looks up at the sky, at nobody, and the client's next move tells the server. */
    protected void lookAway() {
        host.look(me, me.getEyePosition().add(0, 10, -1));
        host.tick();
    }

    /** A player on another client taps a slot key: the core hears the press, and no report that it is still held. */
    protected void remoteTap(ServerPlayer p, int slot) {
        Abilities.press(p, slot);
        host.tick(4);
    }

    /** Runs /pride order as the player. */
    protected Host.Result order(String args) {
        return host.command(me, "/pride order " + args);
    }

    /** Ticks until the condition holds, at most the given ticks; whether it holds. */
    protected boolean until(BooleanSupplier done, int ticks) {
        for (int i = 0; i < ticks && !done.getAsBoolean(); i++) host.tick();
        return done.getAsBoolean();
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

    /** An entity of the type on the ground at (dx, dz) from the player. */
    protected <T extends Entity> T spawn(EntityType<T> type, double dx, double dz) {
        return host.spawn(type, me.getX() + dx, 0, me.getZ() + dz);
    }

    /** A player on another machine, standing on the ground at (dx, dz) from the player. */
    protected ServerPlayer remote(String name, double dx, double dz) {
        ServerPlayer p = host.joinRemote(name);
        p.setPos(me.getX() + dx, 0, me.getZ() + dz);
        return p;
    }
}
