/*
 * Checks the config file behind PrideTuning: every value is rewritten in the file and read back
 * after a restart. Two edited values also change play: a mob soul cost of 2 needs two rings, and
 * bind_players set to false sends a ring thrown at a player home.
 */
package com.alvevo.pride;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import host.Host;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.junit.jupiter.api.Test;

/** J22: the tuning comes from config/reauthpride-common.toml, and the mod acts on what the file says. */
class ConfigTest extends GameTest {

    @Test
    void everyValueIsReadFromTheFile() throws IllegalAccessException {
        List<ModConfigSpec.ConfigValue<?>> values = new ArrayList<>();
        // Every public static field holding a config value counts, so adding one to PrideTuning
        // moves the 31 below.
        for (Field f : PrideTuning.class.getFields()) {
            if (f.get(null) instanceof ModConfigSpec.ConfigValue<?> v) values.add(v);
        }
        assertEquals(31, values.size());
        // The game is stopped before the file is written, so the restart reads the edited file.
        host.close();
        try (CommentedFileConfig cfg = CommentedFileConfig.builder(config.resolve("reauthpride-common.toml")).build()) {
            cfg.load();
            for (ModConfigSpec.ConfigValue<?> v : values) cfg.set(v.getPath(), other(v.getDefault()));
            cfg.save();
        }
        host = Host.start(config);
        for (ModConfigSpec.ConfigValue<?> v : values) assertEquals(other(v.getDefault()), v.get(), String.join(".", v.getPath()));
    }

    /** A value beside the default that every range here still admits. */
    private static Object other(Object def) {
        if (def instanceof Boolean b) return !b;
        if (def instanceof Integer i) return i + 1;
        // Any value that is neither Boolean nor Integer is taken to be a Double; any other type
        // fails the cast.
        return (Double) def + 0.5;
    }

    @Test
    void anEditedSoulCostChangesWhatBinds() {
        configure("rings.souls_mob", 2);
        awaken(me);
        Monster zombie = throwAt(spawn(EntityType.ZOMBIE, 0, 4), LEFT, 12);
        assertFalse(Puppets.get(zombie).bound);
        // One ring of the two now needed leaves the zombie unbound, and the action bar reports 1
        // of 2.
        assertEquals(Component.translatable("reauthpride.bind.partial", zombie.getDisplayName(), 1, 2).getString(), actionBar(me));
        throwAt(zombie, LEFT, 12);
        assertTrue(Puppets.get(zombie).bound);
    }

    @Test
    void playersCanBeKeptFromBinding() {
        configure("rings.bind_players", false);
        awaken(me);
        ServerPlayer other = remote("Other", 0, 4);
        host.tick();
        throwAt(other, LEFT, 12);
        assertNull(Puppets.get(other));
        host.tick(10);
        // After 10 ticks, slot 9 is neither on anyone nor in flight: the ring went home.
        assertNull(Bearer.of(me).on[9]);
        assertFalse(Bearer.of(me).flying[9]);
    }
}
