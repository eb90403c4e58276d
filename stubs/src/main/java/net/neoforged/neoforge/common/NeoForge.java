// Stand-in for NeoForge's net.neoforged.neoforge.common.NeoForge (21.1): the game event bus.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public final class NeoForge {
    /** The game bus. The host replaces it with a fresh bus each time it boots, as a new game would. */
    public static IEventBus EVENT_BUS = BusBuilder.builder().build();

    private NeoForge() {
    }
}
