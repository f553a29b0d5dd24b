/*
 * Adds extra item pools to the vanilla spawn bonus chest loot table as it is loaded, one pool per
 * configured extra. Each pool rolls once and holds one entry, so every accepted extra always
 * appears; its count is fixed or uniform between the configured bounds, and village-map extras
 * become named exploration maps pointing at a village. Extras are deduplicated by derived pool
 * name and skipped when their item id is not registered.
 */
package com.ixnenex.fabric.features.bonuschest;

import com.ixnenex.fabric.config.IxneNexCommonConfig;

import java.util.HashSet;
import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.StructureTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.saveddata.maps.MapDecorationTypes;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolSingletonContainer;
import net.minecraft.world.level.storage.loot.functions.ExplorationMapFunction;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.functions.SetNameFunction;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;

public final class BonusChestLootHandler {
	private static final String POOL_PREFIX = "ixnenex_bonus_chest_extra_";

	private BonusChestLootHandler() {
	}

	public static void register() {
		// Fabric calls this for every loot table; the builder's pool method is passed as the sink,
		// so addExtraPools does not depend on the builder type.
		LootTableEvents.MODIFY.register((key, tableBuilder, source, registries) -> addExtraPools(key, tableBuilder::pool));
	}

	public static void addExtraPools(ResourceKey<LootTable> key, Consumer<LootPool> table) {
		if (!BuiltInLootTables.SPAWN_BONUS_CHEST.equals(key)) {
			return;
		}

		List<IxneNexCommonConfig.BonusChestExtra> extras = IxneNexCommonConfig.bonusChestExtras();
		if (extras.isEmpty()) {
			return;
		}

		HashSet<String> addedPoolNames = new HashSet<>();

		for (IxneNexCommonConfig.BonusChestExtra extra : extras) {
			String poolName = makePoolName(extra);
			// Duplicates by pool name are skipped, so a second extra with the same id is ignored
			// even if its counts differ, and only the first village map is added.
			if (!addedPoolNames.add(poolName)) {
				continue;
			}

			Item item = resolveItem(extra);
			// Ids missing from the item registry resolve to AIR and are left out.
			if (item == Items.AIR) {
				continue;
			}

			LootPool.Builder pool = LootPool.lootPool().setRolls(ConstantValue.exactly(1.0F));
			LootPoolSingletonContainer.Builder<?> entry = LootItem.lootTableItem(item);

			if (extra.kind() == IxneNexCommonConfig.BonusChestExtra.Kind.VILLAGE_MAP) {
				// Zoom 2, search radius 50, and known structures are not skipped, so the map may
				// point at a village that was already found.
				entry.apply(ExplorationMapFunction.makeExplorationMap()
						.setDestination(StructureTags.VILLAGE)
						.setMapDecoration(MapDecorationTypes.TARGET_X)
						.setZoom((byte) 2)
						.setSearchRadius(50)
						.setSkipKnownStructures(false));
				entry.apply(SetNameFunction.setName(Component.translatable("item.ixnenex.village_map"), SetNameFunction.Target.ITEM_NAME));
			}

			// Equal bounds use a constant; otherwise e.g. min 1 and max 3 become a uniform draw
			// between 1 and 3.
			if (extra.minCount() == extra.maxCount()) {
				entry.apply(SetItemCountFunction.setCount(ConstantValue.exactly(extra.minCount())));
			} else {
				entry.apply(SetItemCountFunction.setCount(UniformGenerator.between(extra.minCount(), extra.maxCount())));
			}

			pool.add(entry);
			table.accept(pool.build());
		}
	}

	private static Item resolveItem(IxneNexCommonConfig.BonusChestExtra extra) {
		if (extra.kind() == IxneNexCommonConfig.BonusChestExtra.Kind.VILLAGE_MAP) {
			return Items.MAP;
		}

		return BuiltInRegistries.ITEM.getOptional(extra.id()).orElse(Items.AIR);
	}

	/**
	 * Example: minecraft:golden_apple becomes ixnenex_bonus_chest_extra_minecraft_golden_apple,
	 * and slashes in the path also become underscores.
	 */
	private static String makePoolName(IxneNexCommonConfig.BonusChestExtra extra) {
		String base;
		if (extra.kind() == IxneNexCommonConfig.BonusChestExtra.Kind.VILLAGE_MAP) {
			base = "village_map";
		} else {
			Identifier id = extra.id();
			base = id.getNamespace() + "_" + id.getPath();
		}

		return POOL_PREFIX + base.replace(':', '_').replace('/', '_');
	}
}
