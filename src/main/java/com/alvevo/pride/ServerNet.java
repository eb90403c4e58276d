package com.alvevo.pride;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Incoming pride-channel traffic from the client, dispatched by packet type.
 */
final class ServerNet {

    private ServerNet() {}

    static void handle(ServerPlayer player, int type, FriendlyByteBuf buf) {
        // these are handled for any player, with or without the authority
        if (type == 104) {
            Loved.set(player, buf.readUUID(), buf.readUtf(32), buf.readBoolean());
            return;
        }
        if (type == 105) {
            Loved.sync(player, true);
            return;
        }
        if (type == 106) {              // a key press answering a sacrifice prompt
            SacrificeQte.hit(player, buf.readByte());
            return;
        }
        if (!PrideAuthority.active(player)) return;
        switch (type) {
            case 100 -> PrideMoves.load(player, buf.readByte(), buf.readByte());
            case 101 -> {
                int id = buf.readByte();
                // An id out of range clears the order aim instead.
                if (id >= 0 && id < Order.ALL.length) PrideMoves.picked(player, Order.byId(id));
                else PrideMoves.ORDER_AIM.remove(player.getUUID());
            }
            case 102 -> {
                Entity e = player.serverLevel().getEntity(buf.readVarInt());
                if (e instanceof LivingEntity le && Puppets.isOf(le, player.getUUID())) {
                    Puppets.detach(le, Puppets.get(le).mask, true, false);
                }
                Puppets.sendRegistry(player);
            }
            case 103 -> Puppets.sendRegistry(player);
            case 107 -> {
                int finger = buf.readByte();
                // The aim is removed even when the finger is invalid, so it never carries over to
                // a later press.
                UUID aim = PrideMoves.TIGHTEN_AIM.remove(player.getUUID());
                // Finger indices 0 to 4 only.
                if (finger >= 0 && finger < 5) Secondaries.tightenFinger(player, Finger.ALL[finger], aim);
            }
            default -> {
            }
        }
    }
}
