// Stand-in for NeoForge's net.neoforged.fml.ModContainer: one loaded mod, its bus and its config files.
package net.neoforged.fml;

import java.nio.file.Path;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final String modId;
    private final IEventBus bus;
    private final Path configDir;

    public ModContainer(String modId, IEventBus bus, Path configDir) {
        this.modId = modId;
        this.bus = bus;
        this.configDir = configDir;
        ModList.get().add(modId);
    }

    public IEventBus getEventBus() {
        return bus;
    }

    /** Binds the spec to config/<modid>-<type>.toml, writing defaults and comments, and reading what is there. */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        spec.load(configDir.resolve(modId + "-" + type.extension() + ".toml"));
    }
}
