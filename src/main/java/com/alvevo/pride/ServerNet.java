/*
 * Routes one decoded client packet to the handler for its type. Loved-list updates, loved-list
 * requests and sacrifice key presses are served for any player. Every other type reaches the
 * switch only when the player holds the pride authority, and unknown types are ignored.
 */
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
        if (type == PrideNetwork.SET_LOVED) {
            Loved.set(player, buf.readUUID(), buf.readUtf(32), buf.readBoolean());
            return;
        }
        if (type == PrideNetwork.ASK_LOVED) {
            Loved.sync(player, true);
            return;
        }
        if (type == PrideNetwork.QTE_HIT) {              // a key press answering a sacrifice prompt
            SacrificeQte.hit(player, buf.readByte());
            return;
        }
        // Without the authority the rest of the payload is left unread and the packet is dropped.
        if (!PrideAuthority.active(player)) return;
        switch (type) {
            case PrideNetwork.LOAD -> PrideMoves.load(player, buf.readByte(), buf.readByte());
            case PrideNetwork.PICK_ORDER -> {
                int id = buf.readByte();
                // readByte is signed, so the lower bound matters; any out-of-range id cancels the
                // pending order aim instead of picking.
                if (id >= 0 && id < Order.ALL.length) PrideMoves.picked(player, Order.byId(id));
                else PrideMoves.ORDER_AIM.remove(player.getUUID());
            }
            case PrideNetwork.RELEASE -> {
                Entity e = player.serverLevel().getEntity(buf.readVarInt());
                if (e instanceof LivingEntity le && Puppets.isOf(le, player.getUUID())) {
                    Puppets.detach(le, Puppets.get(le).mask, true, false);
                }
                // The registry is resent even when the entity was not this player's puppet, so the
                // client list resyncs either way.
                Puppets.sendRegistry(player);
            }
            case PrideNetwork.ASK_REGISTRY -> Puppets.sendRegistry(player);
            case PrideNetwork.PICK_TIGHTEN -> {
                int finger = buf.readByte();
                // The stored aim is removed before the finger index is checked, so a bad index
                // still clears it; a null aim makes every bound puppet answer.
                UUID aim = PrideMoves.TIGHTEN_AIM.remove(player.getUUID());
                if (finger >= 0 && finger < Finger.ALL.length) Secondaries.tightenFinger(player, Finger.ALL[finger], aim);
            }
            default -> {
            }
        }
    }
}
