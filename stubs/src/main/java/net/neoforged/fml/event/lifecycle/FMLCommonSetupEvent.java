// Stand-in for FML 26.1 net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent: the mod bus's common setup, after registration.
package net.neoforged.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class FMLCommonSetupEvent extends Event implements IModBusEvent {
    /** FML runs the work on the main thread after the parallel dispatch; the stand-in posts on the main thread and runs it now. */
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}
