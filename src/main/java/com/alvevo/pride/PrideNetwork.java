package com.alvevo.pride;

import com.alvevo.pride.client.ClientNet;

import io.netty.buffer.Unpooled;

import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * All the mod's packets travel in one bidirectional payload.
 * <p>
 * Kinds below 100 go to the client; kinds from 100 up go to the server.
 */
@EventBusSubscriber(modid = "reauthpride", bus = EventBusSubscriber.Bus.MOD)
public final class PrideNetwork {

    // Server to Client
    public static final int STATE = 0;
    public static final int PUPPET = 1;
    /** A flight has launched. */
    public static final int FLIGHT = 2;
    /** A flight has ended. */
    public static final int FLIGHT_END = 3;
    public static final int FX = 4;
    /** Open a wheel. */
    public static final int WHEEL = 5;
    public static final int MY_ORDER = 6;
    public static final int OUTLINE = 7;
    public static final int REGISTRY = 8;
    /** Hold progress, 0 to 1. */
    public static final int PROGRESS = 9;
    public static final int WRISTS = 10;
    public static final int LOVED = 11;
    public static final int EYES = 12;
    /** QTE */
    public static final int QTE = 13;
    /** Voice */
    public static final int VOICE = 14;
    /** Self-animations. */
    public static final int ANIM = 15;
    // Client to Server
    /** Load a finger into a hand */
    public static final int LOAD = 100;
    /** Order wheel answer */
    public static final int PICK_ORDER = 101;
    public static final int RELEASE = 102;
    /** This player asks for the registry */
    public static final int ASK_REGISTRY = 103;
    /** Choice of a loved one */
    public static final int SET_LOVED = 104;
    public static final int ASK_LOVED = 105;
    /** QTE answer */
    public static final int QTE_HIT = 106;
    /** Tighten wheel answer */
    public static final int PICK_TIGHTEN = 107;

    /**
     * Registrar version. Peers registering a different value do not agree on this payload.
     */
    private static final String VERSION = "1";

    private PrideNetwork() {
    }

    // Does nothing; the payload is registered through the event below.
    public static void register() {
    }

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent evt) {
        evt.registrar(VERSION)
            .playBidirectional(Pkt.TYPE, Pkt.CODEC, (packet, ctx) -> ctx.enqueueWork(() -> {
                FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.wrappedBuffer(packet.data()));
                // Kinds from LOAD (100) up are handled as server-bound with the sending player.
                // Lower kinds are handled only on a clientbound flow. Either way the handler runs
                // on the main thread through enqueueWork.
                if (packet.kind() >= LOAD) { // received by server from client
                    Player player = ctx.player();
                    if (player instanceof ServerPlayer sender) {
                        ServerNet.handle(sender, packet.kind(), buf);
                    }
                } else if (ctx.flow().isClientbound()) { // server -> client
                    ClientNet.handle(packet.kind(), buf);
                }
            }));
    }

    // builds packet with arbitrary body
    public static Pkt pkt(int type, Consumer<FriendlyByteBuf> body) {
        // The body is written to a scratch buffer and then copied into an array of exactly the
        // written length.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        body.accept(buf);
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        return new Pkt(type, bytes);
    }

// SENDS

    public static void to(ServerPlayer p, int type, Consumer<FriendlyByteBuf> body) {
        PacketDistributor.sendToPlayer(p, pkt(type, body));
    }

    public static void around(Entity e, int type, Consumer<FriendlyByteBuf> body) {
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(e, pkt(type, body));
    }

    public static void near(ServerLevel level, Vec3 at, double range, int type, Consumer<FriendlyByteBuf> body) {
        // A null excluded player means no one within range is skipped.
        PacketDistributor.sendToPlayersNear(level, null, at.x, at.y, at.z, range, pkt(type, body));
    }

    /** A named animation of the player, sent to the player and everyone tracking them. */
    static void anim(ServerPlayer p, String name) {
        around(p, PrideNetwork.ANIM, b -> {
            // The entity id is written as a VarInt and then the name. The reader must read them in
            // this order.
            b.writeVarInt(p.getId());
            b.writeUtf(name);
        });
    }

    public static void toServer(int type, Consumer<FriendlyByteBuf> body) {
        PacketDistributor.sendToServer(pkt(type, body));
    }

// PACKET TYPE
    public record Pkt(int kind, byte[] data) implements CustomPacketPayload {
        /**
         * Channel id reauthpride:net. Both sides must register the same id.
         */
        static final Type<Pkt> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("reauthpride", "net"));
        /**
         * Wire format: kind as a VarInt, then the body as a length-prefixed byte array.
         */
        static final StreamCodec<FriendlyByteBuf, Pkt> CODEC = StreamCodec.composite(ByteBufCodecs.VAR_INT, Pkt::kind, ByteBufCodecs.BYTE_ARRAY, Pkt::data, Pkt::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
