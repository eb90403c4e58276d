// Stand-in for NeoForge's PacketDistributor (21.1): encodes a payload with its codec and hands the decoded copy to the other side's handler.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * Unlike NeoForge, nothing crosses a network. Each payload is encoded and then decoded in this
 * process, and its handler runs at once on the calling thread.
 */
public final class PacketDistributor {
    private PacketDistributor() {
    }

    /** Reaches the player's client, if this process runs it; packets for other players are dropped. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... more) {
        Minecraft mc = Minecraft.getInstance();
        // NeoForge would send to any connected player. Here, a payload for anyone but this
        // process's local client player is dropped.
        if (mc == null || mc.player == null || !mc.player.getUUID().equals(player.getUUID())) return;
        deliver(payload, PacketFlow.CLIENTBOUND, mc.player, mc::execute);
        for (CustomPacketPayload p : more) deliver(p, PacketFlow.CLIENTBOUND, mc.player, mc::execute);
    }

    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload, CustomPacketPayload... more) {
        if (!(entity.level() instanceof ServerLevel level)) return;
        for (ServerPlayer p : level.players()) {
            if (p == entity || level.isTracking(p, entity)) sendToPlayer(p, payload, more);
        }
    }

    public static void sendToPlayersNear(ServerLevel level, ServerPlayer excluded, double x, double y, double z, double radius,
                                         CustomPacketPayload payload, CustomPacketPayload... more) {
        for (ServerPlayer p : level.players()) {
            if (p != excluded && p.distanceToSqr(x, y, z) < radius * radius) sendToPlayer(p, payload, more);
        }
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... more) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.getConnection() == null) throw new IllegalStateException("Cannot send serverbound payloads while not connected");
        MinecraftServer server = mc.getConnection().server();
        ServerPlayer sender = server.getPlayerList().getPlayer(mc.player.getUUID());
        if (sender == null) return;
        deliver(payload, PacketFlow.SERVERBOUND, sender, server::execute);
        for (CustomPacketPayload p : more) deliver(p, PacketFlow.SERVERBOUND, sender, server::execute);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(CustomPacketPayload payload, PacketFlow flow, Player receiverSide,
                                                                java.util.function.Consumer<Runnable> queue) {
        NetworkRegistry.Registration<T> reg = (NetworkRegistry.Registration<T>) NetworkRegistry.get(payload.type().id());
        if (reg == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        reg.codec().encode(buf, (T) payload);
        T copy = reg.codec().decode(buf);
        reg.handler().handle(copy, new IPayloadContext() {
            @Override
            public PacketFlow flow() {
                return flow;
            }

            @Override
            public Player player() {
                return receiverSide;
            }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                CompletableFuture<Void> done = new CompletableFuture<>();
                queue.accept(() -> {
                    task.run();
                    done.complete(null);
                });
                return done;
            }
        });
    }
}
