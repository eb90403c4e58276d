// Stand-in for Minecraft's net.minecraft.core.Registry (1.21.1): ids mapped to values, in registration order.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /** Registers or rebinds a value; a later registration under the same id replaces the value. */
    public static <T> Holder.Reference<T> register(Registry<T> registry, ResourceLocation id, T value) {
        // A second registration under the same id rebinds the existing holder here; Minecraft's
        // registry rejects a duplicate key with an IllegalStateException.
        Holder.Reference<T> ref = registry.byId.computeIfAbsent(id, k -> new Holder.Reference<>(ResourceKey.create(registry.key, id), null));
        ref.bind(value);
        return ref;
    }

    public T get(ResourceLocation id) {
        Holder.Reference<T> ref = byId.get(id);
        return ref == null ? null : ref.value();
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key) {
        return Optional.ofNullable(byId.get(key.location()));
    }

    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) {
        return getHolder(key).orElseThrow(() -> new IllegalStateException("Missing key in " + this.key.location() + ": " + key.location()));
    }

    public ResourceLocation getKey(T value) {
        for (Map.Entry<ResourceLocation, Holder.Reference<T>> e : byId.entrySet()) {
            if (e.getValue().value() == value) return e.getKey();
        }
        return null;
    }

    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    @Override
    public Iterator<T> iterator() {
        List<T> values = new ArrayList<>();
        for (Holder.Reference<T> ref : byId.values()) values.add(ref.value());
        return values.iterator();
    }
}
