// Stand-in for Fabric API net.fabricmc.fabric.api.event.Event: listeners behind one invoker.
package net.fabricmc.fabric.api.event;

public abstract class Event<T> {
    /** Rebuilt by the implementation whenever a listener is added. */
    protected volatile T invoker;

    public final T invoker() {
        return invoker;
    }

    public abstract void register(T listener);
}
