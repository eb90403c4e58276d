// Stand-in for Minecraft's net.minecraft.core.Holder (1.21.1): a handle on a registry value.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();

    static <T> Holder<T> direct(T value) {
        // Direct holders compare by identity here, whereas Minecraft's Holder.Direct is a record,
        // so two holders of equal values are equal there.
        return () -> value;
    }

    /** A holder that knows its registry key. */
    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public T value() {
            if (value == null) throw new IllegalStateException("Trying to access unbound value " + key);
            return value;
        }

        void bind(T value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return "Reference{" + key + "}";
        }
    }
}
