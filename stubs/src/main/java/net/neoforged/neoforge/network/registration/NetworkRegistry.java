// Stand-in for NeoForge's NetworkRegistry (21.1): the registered payload types, by channel id.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    /** A payload type's codec and handler. */
    public record Registration<T extends CustomPacketPayload>(StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    }

    private static final Map<ResourceLocation, Registration<?>> PAYLOADS = new HashMap<>();

    private NetworkRegistry() {
    }

    static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        if (PAYLOADS.containsKey(type.id())) throw new IllegalStateException("Duplicate payload type " + type.id());
        PAYLOADS.put(type.id(), new Registration<>(codec, handler));
    }

    public static Registration<?> get(ResourceLocation id) {
        return PAYLOADS.get(id);
    }

    public static boolean isRegistered(ResourceLocation id) {
        return PAYLOADS.containsKey(id);
    }

    /** A new game starts with no payloads until its mods register them again. */
    public static void clear() {
        PAYLOADS.clear();
    }
}
