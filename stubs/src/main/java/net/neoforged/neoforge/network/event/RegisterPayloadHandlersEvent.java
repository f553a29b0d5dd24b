// Stand-in for NeoForge 26.1 net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent: mods register their payload types.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event implements IModBusEvent {
    public RegisterPayloadHandlersEvent() {
    }

    public PayloadRegistrar registrar(String version) {
        // Client and server are this one JVM, so every version agrees.
        return new PayloadRegistrar();
    }
}
