/*
 * Mod entry point: the constructor registers sounds, the common Pride config and a puppet holder
 * source with authcore, then common setup registers the Pride authority and network.
 */
package com.alvevo.pride;

import com.mojang.logging.LogUtils;
import com.alvevo.authcore.api.Hold;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.slf4j.Logger;

@Mod(PrideMod.MOD_ID)
public class PrideMod {
    public static final String MOD_ID = "reauthpride";
    public static final Logger LOGGER = LogUtils.getLogger();

    public PrideMod(IEventBus bus, ModContainer context) {
        bus.addListener(this::setup);
        PrideSounds.register(bus);
        context.registerConfig(ModConfig.Type.COMMON, PrideTuning.SPEC);
        Hold.register(Puppets::holders);
    }

    private void setup(FMLCommonSetupEvent event) {
        // enqueueWork defers both registrations to run on the main thread after the parallel setup
        // phase.
        event.enqueueWork(() -> {
            PrideAuthority.register();
            PrideNetwork.register();
        });
        LOGGER.info("Pride is available. Kneel.");
    }
}
