// Stand-in for Minecraft 26.1 net.minecraft.server.ReloadableServerRegistries: the server's data-driven loot tables.
package net.minecraft.server;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public class ReloadableServerRegistries {
    private ReloadableServerRegistries() {
    }

    public static class Holder {
        private final RegistryAccess registries;

        public Holder(RegistryAccess registries) {
            this.registries = registries;
        }

        /** The table registered under the key, or the empty table. */
        public LootTable getLootTable(ResourceKey<LootTable> key) {
            return registries.lookupOrThrow(Registries.LOOT_TABLE).get(key)
                    .map(net.minecraft.core.Holder::value)
                    .orElse(LootTable.EMPTY);
        }
    }
}
