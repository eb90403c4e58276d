/*
 * Boots the mod inside the test host and checks that its registrations took effect: the instance,
 * six sound events, the common config file with its defaults, the Pride authority's first variant,
 * the network channel, the root command and the event subscribers. All checks run in a single test
 * against the host and config directory that GameTest provides.
 */
package com.alvevo.pride;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.authcore.api.Authority;
import com.alvevo.authcore.api.AuthorityRegistry;
import com.alvevo.pride.client.PrideClient;
import com.alvevo.pride.client.Joints;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

/** J1: the host loads the mod as NeoForge would. */
class StartTest extends GameTest {

    @Test
    void theHostLoadsEveryPartOfTheMod() {
        assertTrue(host.mod.instance() instanceof PrideMod);
        for (String sound : List.of("throw", "ring", "seize", "decalogue", "heart", "sacrifice")) {
            // Each sound is looked up under the reauthpride namespace, and the sound's own name is
            // the failure message, so a missing registration names itself.
            assertNotNull(BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("reauthpride:" + sound)), sound);
        }
        try (CommentedFileConfig cfg = CommentedFileConfig.builder(config.resolve("reauthpride-common.toml")).build()) {
            cfg.load();
            // Keys are dot paths into TOML sections, so "rings.souls_mob" is the souls_mob entry
            // of the [rings] table.
            assertEquals(1, (int) cfg.<Integer>get("rings.souls_mob"));
            assertEquals(240, (int) cfg.<Integer>get("resistance.authority_shake_every"));
            // Every top-level value is cast to a Config, so this passes only when the file holds
            // nothing but sections; their direct entries must add up to 31, so adding or removing
            // a config option changes this count.
            assertEquals(31, cfg.valueMap().values().stream().mapToInt(v -> ((com.electronwill.nightconfig.core.Config) v).size()).sum());
        }
        Authority pride = AuthorityRegistry.get(PrideAuthority.PRIDE);
        assertEquals(PrideAuthority.COMMANDMENTS, pride.variants().get(0).id());
        assertEquals(6, pride.variants().get(0).abilities().size());
        assertTrue(NetworkRegistry.isRegistered(ResourceLocation.parse("reauthpride:net")));
        assertNotNull(host.server.getCommandDispatcher().getRoot().getChild("pride"));
        // containsAll ignores order and any other subscribers, so only these five classes are
        // required.
        assertTrue(host.mod.subscribers().containsAll(List.of(PrideEvents.class, PrideNetwork.class, PrideClient.class,
                PrideClient.ModBus.class, Joints.class)));
    }
}
