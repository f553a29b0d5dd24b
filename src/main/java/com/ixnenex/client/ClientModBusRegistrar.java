/*
 * Attaches ClientSetup's renderer and key-mapping registration methods as listeners on the given
 * mod event bus, so they run when those registration events are posted.
 */
package com.ixnenex.client;

import net.neoforged.bus.api.IEventBus;

/**
 * Registers client-side mod-bus listeners.
 */
public final class ClientModBusRegistrar {
    private ClientModBusRegistrar() {
    }

    public static void register(final IEventBus modEventBus) {
        modEventBus.addListener(ClientSetup::registerRenderers);
        modEventBus.addListener(ClientSetup::registerKeyMappings);
    }
}
