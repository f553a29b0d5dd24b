// Stand-in for Fabric API net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents (lifecycle-events-v1).
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.Minecraft;

/**
 * Unlike Fabric API, this stub has only the two client tick events and no world tick events.
 */
public final class ClientTickEvents {
    private ClientTickEvents() {}

    /** Fired from Minecraft.tick before the client ticks. */
    public static final Event<StartTick> START_CLIENT_TICK = EventFactory.createArrayBacked(StartTick.class, listeners -> client -> {
        for (StartTick listener : listeners) {
            listener.onStartTick(client);
        }
    });

    /** Fired from Minecraft.tick after the client ticked. */
    public static final Event<EndTick> END_CLIENT_TICK = EventFactory.createArrayBacked(EndTick.class, listeners -> client -> {
        for (EndTick listener : listeners) {
            listener.onEndTick(client);
        }
    });

    @FunctionalInterface
    public interface StartTick {
        void onStartTick(Minecraft client);
    }

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(Minecraft client);
    }
}
