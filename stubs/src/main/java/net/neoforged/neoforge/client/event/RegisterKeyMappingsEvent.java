// Stand-in for NeoForge 26.1 net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent: mods add key mappings and categories.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Keeps what was registered; a KeyMapping receives input from the game once it exists. */
public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    private final List<KeyMapping.Category> categories = new ArrayList<>();
    private final List<KeyMapping> keyMappings = new ArrayList<>();

    public RegisterKeyMappingsEvent() {
    }

    public void registerCategory(KeyMapping.Category category) {
        if (categories.contains(category)) {
            throw new IllegalArgumentException("Key category registered twice: " + category);
        }
        categories.add(category);
    }

    public void register(KeyMapping key) {
        keyMappings.add(key);
    }
}
