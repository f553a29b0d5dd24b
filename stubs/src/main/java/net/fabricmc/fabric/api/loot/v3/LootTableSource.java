// Stand-in for Fabric API net.fabricmc.fabric.api.loot.v3.LootTableSource (loot-api-v3).
package net.fabricmc.fabric.api.loot.v3;

/** Where a loot table came from: the game, a mod, a data pack, or a data pack replacing a built-in one. */
public enum LootTableSource {
    VANILLA,
    MOD,
    DATA_PACK,
    REPLACED
}
