// Stand-in for Minecraft's net.minecraft.network.protocol.common.custom.CustomPacketPayload (1.21.1): a mod packet and its channel id.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.ResourceLocation;

public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    record Type<T extends CustomPacketPayload>(ResourceLocation id) {
    }
}
