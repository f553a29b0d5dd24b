// Stand-in for Minecraft 26.1 net.minecraft.world.level.storage.loot.BuiltInLootTables: plain state, nothing drawn.
package net.minecraft.world.level.storage.loot;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.StandInRegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;

import standin.host.LoaderHooks;

/**
 * Keys of the vanilla loot tables the mod and the game use. The tables are built in code and put into
 * the run's loot_table registry when it is first read; each build hands its builder to the loader
 * (Fabric LootTableEvents.MODIFY / NeoForge) first.
 */
public final class BuiltInLootTables {
    public static final ResourceKey<LootTable> SPAWN_BONUS_CHEST = key("chests/spawn_bonus_chest");
    public static final ResourceKey<LootTable> FISHING = key("gameplay/fishing");

    private static final Map<ResourceKey<LootTable>, Supplier<LootTable.Builder>> VANILLA = new LinkedHashMap<>();

    static {
        VANILLA.put(SPAWN_BONUS_CHEST, BuiltInLootTables::spawnBonusChest);
        VANILLA.put(FISHING, BuiltInLootTables::fishing);
        StandInRegistryAccess.fillOnFirstRead(Registries.LOOT_TABLE, registry -> {
            for (ResourceKey<LootTable> key : VANILLA.keySet()) {
                Registry.register(registry, key, build(key));
            }
        });
    }

    private BuiltInLootTables() {
    }

    /** Loads this class, which hooks the tables onto the run's registry (Item's class init calls it). */
    public static void bootstrap() {
    }

    private static ResourceKey<LootTable> key(String path) {
        return ResourceKey.create(Registries.LOOT_TABLE, Identifier.withDefaultNamespace(path));
    }

    /** Builds a vanilla table afresh, letting the loader modify its builder; an unknown key gives an empty table. */
    public static LootTable build(ResourceKey<LootTable> key) {
        Supplier<LootTable.Builder> vanilla = VANILLA.get(key);
        LootTable.Builder builder = vanilla == null ? LootTable.lootTable() : vanilla.get();
        LoaderHooks.current().modifyLootTable(key, builder);
        LootTable table = builder.build();
        LoaderHooks.current().lootTableLoaded(key, table);
        return table;
    }

    private static LootTable.Builder spawnBonusChest() {
        return LootTable.lootTable()
            .withPool(LootPool.lootPool().setRolls(ConstantValue.exactly(1.0F))
                .add(LootItem.lootTableItem(Items.STICK).apply(SetItemCountFunction.setCount(UniformGenerator.between(1.0F, 12.0F)))))
            .withPool(LootPool.lootPool().setRolls(UniformGenerator.between(1.0F, 2.0F))
                .add(LootItem.lootTableItem(Items.COD).setWeight(3).apply(SetItemCountFunction.setCount(UniformGenerator.between(1.0F, 2.0F))))
                .add(LootItem.lootTableItem(Items.SALMON).setWeight(3).apply(SetItemCountFunction.setCount(UniformGenerator.between(1.0F, 2.0F))))
                .add(LootItem.lootTableItem(Items.IRON_PICKAXE)));
    }

    /** One roll: fish (85), junk (10, worse with luck) or treasure (5, better with luck). */
    private static LootTable.Builder fishing() {
        LootPool.Builder pool = LootPool.lootPool().setRolls(ConstantValue.exactly(1.0F));
        entry(pool, Items.COD, 51, -1);
        entry(pool, Items.SALMON, 21, -1);
        entry(pool, Items.TROPICAL_FISH, 2, -1);
        entry(pool, Items.PUFFERFISH, 11, -1);
        entry(pool, Items.LEATHER, 2, -2);
        entry(pool, Items.BONE, 2, -2);
        entry(pool, Items.ROTTEN_FLESH, 2, -2);
        entry(pool, Items.STRING, 1, -2);
        entry(pool, Items.STICK, 1, -2);
        entry(pool, Items.BOWL, 2, -2);
        entry(pool, Items.NAME_TAG, 2, 2);
        entry(pool, Items.NAUTILUS_SHELL, 2, 2);
        entry(pool, Items.BOW, 1, 2);
        return LootTable.lootTable().withPool(pool);
    }

    private static void entry(LootPool.Builder pool, ItemLike item, int weight, int quality) {
        pool.add(LootItem.lootTableItem(item).setWeight(weight).setQuality(quality));
    }
}
