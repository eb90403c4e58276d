// Stand-in for NeoForge's FMLClientSetupEvent: setup on the client only.
package net.neoforged.fml.event.lifecycle;

import java.util.List;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
    public FMLClientSetupEvent(List<Runnable> work) {
        super(work);
    }
}
