// Stand-in for Fabric API net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper (key-mapping-api-v1).
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private static final List<KeyMapping> MOD_KEY_MAPPINGS = new ArrayList<>();

    private KeyMappingHelper() {}

    /**
     * Keeps the mapping in the mod key list (the controls list of the options); the mapping itself reacts to
     * keys through the game's KeyMapping. A mapping may be registered once.
     */
    public static synchronized KeyMapping registerKeyMapping(KeyMapping keyMapping) {
        if (MOD_KEY_MAPPINGS.contains(keyMapping)) {
            throw new IllegalArgumentException("Key mapping " + keyMapping + " is already registered");
        }
        MOD_KEY_MAPPINGS.add(keyMapping);
        return keyMapping;
    }
}
