// Stand-in for NeoForge 26.1 net.neoforged.neoforge.event.LootTableLoadEvent: fired when a loot table has been loaded.
package net.neoforged.neoforge.event;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.bus.api.Event;

/** Listeners may add pools to the table (LootTable.addPool). */
public class LootTableLoadEvent extends Event {
    private final ResourceKey<LootTable> key;
    private final LootTable table;

    public LootTableLoadEvent(ResourceKey<LootTable> key, LootTable table) {
        this.key = key;
        this.table = table;
    }

    public ResourceKey<LootTable> getKey() {
        return key;
    }

    public LootTable getTable() {
        return table;
    }
}
