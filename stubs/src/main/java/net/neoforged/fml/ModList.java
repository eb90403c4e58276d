// Stand-in for NeoForge's net.neoforged.fml.ModList: which mods are loaded.
package net.neoforged.fml;

import java.util.Set;
import java.util.TreeSet;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new TreeSet<>();

    public static ModList get() {
        return INSTANCE;
    }

    /**
     * True once a ModContainer was built with this id.
     */
    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    void add(String modId) {
        loaded.add(modId);
    }
}
