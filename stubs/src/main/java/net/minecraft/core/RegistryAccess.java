// Stand-in for Minecraft's net.minecraft.core.RegistryAccess (1.21.1): a world's data registries; damage types come from data/*/damage_type/*.json.
package net.minecraft.core;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageType;

public class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

    /** The world's registries: the vanilla damage types, then every damage type data file on the classpath. */
    public static RegistryAccess load() {
        RegistryAccess access = new RegistryAccess();
        Registry<DamageType> damage = new Registry<>(Registries.DAMAGE_TYPE);
        access.registries.put(Registries.DAMAGE_TYPE, damage);
        // Only these four vanilla damage types are registered here, each with exhaustion 0.1,
        // while Minecraft's registry holds every vanilla damage type as its data defines it.
        for (ResourceKey<DamageType> k : java.util.List.of(DamageSources.GENERIC, DamageSources.MOB_ATTACK, DamageSources.PLAYER_ATTACK, DamageSources.ARROW)) {
            Registry.register(damage, k.location(), new DamageType(k.location().getPath().replace("_attack", ""), 0.1f));
        }
        try {
            Enumeration<URL> roots = RegistryAccess.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (!"file".equals(root.getProtocol())) continue;
                File[] namespaces = new File(root.toURI()).listFiles();
                for (File ns : namespaces == null ? new File[0] : namespaces) {
                    File[] files = new File(ns, "damage_type").listFiles((d, n) -> n.endsWith(".json"));
                    for (File f : files == null ? new File[0] : files) {
                        try (Reader in = new FileReader(f, StandardCharsets.UTF_8)) {
                            JsonObject o = JsonParser.parseReader(in).getAsJsonObject();
                            String path = f.getName().substring(0, f.getName().length() - 5);
                            // A missing exhaustion reads as 0 here and any scaling field is
                            // ignored; in Minecraft exhaustion is a required field of a damage
                            // type.
                            Registry.register(damage, ResourceLocation.fromNamespaceAndPath(ns.getName(), path),
                                    new DamageType(o.get("message_id").getAsString(), o.has("exhaustion") ? o.get("exhaustion").getAsFloat() : 0));
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read the damage types", e);
        }
        return access;
    }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        Registry<T> r = (Registry<T>) registries.get(key);
        if (r == null) throw new IllegalStateException("Missing registry: " + key);
        return r;
    }
}
