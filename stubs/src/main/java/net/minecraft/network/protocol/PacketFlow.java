// Stand-in for Minecraft's net.minecraft.network.protocol.PacketFlow (1.21.1): which way a packet travels.
package net.minecraft.network.protocol;

public enum PacketFlow {
    SERVERBOUND, CLIENTBOUND;

    public boolean isClientbound() {
        return this == CLIENTBOUND;
    }
}
