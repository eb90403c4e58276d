// Stand-in for NeoForge's ParallelDispatchEvent: a setup event whose enqueued work the loader runs on the main thread afterwards.
package net.neoforged.fml.event.lifecycle;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;

public abstract class ParallelDispatchEvent extends Event {
    private final List<Runnable> work;

    protected ParallelDispatchEvent(List<Runnable> work) {
        this.work = work;
    }

    public CompletableFuture<Void> enqueueWork(Runnable task) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        work.add(() -> {
            task.run();
            done.complete(null);
        });
        return done;
    }
}
