// Stand-in for NeoForge's IPayloadContext (21.1): which way a payload came, who sent or receives it, and the receiving side's work queue.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    PacketFlow flow();

    /** The sender on the server, or the local player on the client. */
    Player player();

    /** Runs the task on the receiving side's main thread, during its next tick. */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
