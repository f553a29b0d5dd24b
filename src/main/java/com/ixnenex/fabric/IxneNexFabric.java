/*
 * Registers the mod's items, blocks, block entity type and entity types in static fields. They
 * enter the game registries when the class is first initialized, in the order they are declared.
 * onInitialize writes the default common config and calls each feature's register or init hook. It
 * then adds a server tick hook that runs seven per-player tick methods, raises the default max
 * stack size of stackable items while recording their vanilla values in
 * VanillaMaxStackSizeTracker, and adds the mod's items to two creative tabs. Field order matters
 * because the block items and the block entity type read block fields declared above them.
 */
package com.ixnenex.fabric;

import com.ixnenex.config.IxneNexDefaultConfigs;
import com.ixnenex.crafting.VanillaMaxStackSizeTracker;
import com.ixnenex.fabric.block.AdvancedCraftingTableBlock;
import com.ixnenex.fabric.block.AdvancedEnchantingTableBlock;
import com.ixnenex.fabric.block.CategoryChestBlock;
import com.ixnenex.fabric.block.ShockwaveLightBlock;
import com.ixnenex.fabric.block.WaistLanternLightBlock;
import com.ixnenex.fabric.blockentity.CategoryChestBlockEntity;
import com.ixnenex.fabric.config.IxneNexCommonConfig;
import com.ixnenex.fabric.entity.MetalRadarEntity;
import com.ixnenex.fabric.entity.ShockwaveEntity;
import com.ixnenex.fabric.features.amulet.PurifyingAmuletItem;
import com.ixnenex.fabric.features.amulet.PurifyingAmuletLogic;
import com.ixnenex.fabric.features.autofishingrod.AutoFishingRodItem;
import com.ixnenex.fabric.features.autofishingrod.AutoFishingRodLogic;
import com.ixnenex.fabric.features.autosorter.AutoDistributionItem;
import com.ixnenex.fabric.features.autosorter.AutoSorterLockServerNetworking;
import com.ixnenex.fabric.features.autotoolexchange.AutoToolExchange;
import com.ixnenex.fabric.features.bonuschest.BonusChestLootHandler;
import com.ixnenex.fabric.features.catamulet.CatAmuletItem;
import com.ixnenex.fabric.features.catamulet.CatAmuletLogic;
import com.ixnenex.fabric.features.categorychest.CategoryChestCraftingSyncHandler;
import com.ixnenex.fabric.features.eggifier.EggifierItem;
import com.ixnenex.fabric.features.eggifier.EggifierUseHandler;
import com.ixnenex.fabric.features.enchanting.EnchantRerollServerNetworking;
import com.ixnenex.fabric.features.magickey.MagicKeyLogic;
import com.ixnenex.fabric.features.metaldetector.MetalDetectorItem;
import com.ixnenex.fabric.features.metaldetector.MetalDetectorServerNetworking;
import com.ixnenex.fabric.features.shield.ShieldEnchantmentLogic;
import com.ixnenex.fabric.features.shockwave.ShockwaveServerNetworking;
import com.ixnenex.fabric.features.waistlantern.WaistLanternLogic;
import com.ixnenex.fabric.features.worldqol.AutoTreeCuttingFeature;
import com.ixnenex.fabric.features.worldqol.BlockExpFeature;
import com.ixnenex.fabric.features.worldqol.BoneMealPlusFeature;
import com.ixnenex.fabric.features.worldqol.VillagerTradeRefreshServerNetworking;
import com.ixnenex.fabric.features.worldqol.WorldQolSettingsServerNetworking;
import com.ixnenex.fabric.network.ModPayloads;

import java.util.Optional;
import java.util.function.Function;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.item.v1.DefaultItemComponentEvents;
import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricEntityTypeBuilder;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

public final class IxneNexFabric implements ModInitializer {
	/**
	 * Namespace for every identifier and resource key built below.
	 */
	public static final String MODID = "ixnenex";

	/**
	 * These registrations run during static initialization, when the class is first loaded, so
	 * they finish before onInitialize is called.
	 */
	public static final Item MAGIC_KEY = registerItem("magic_key", Item::new);
	public static final Item AMULET = registerItem("amulet", props -> new PurifyingAmuletItem(props.durability(32)));
	public static final Item CAT_AMULET = registerItem("cat_amulet", CatAmuletItem::new);
	public static final Item AUTO_DISTRIBUTION = registerItem("auto_distribution", AutoDistributionItem::new);
	public static final Item METAL_DETECTOR = registerItem("metal_detector", props -> new MetalDetectorItem(props.stacksTo(1)));
	public static final Item EGGIFIER = registerItem("eggifier", props -> new EggifierItem(props.stacksTo(1)));
	public static final Item AUTO_FISHING_ROD = registerItem("auto_fishing_rod", props -> new AutoFishingRodItem(props.stacksTo(1).durability(64).enchantable(1)));

	/**
	 * The light level reads the system property ixnenex.shockwaveLightLevel on each lookup and
	 * falls back to 14 when the property is absent or not an integer. The block has no collision
	 * or occlusion and breaks instantly.
	 */
	public static final net.minecraft.world.level.block.Block SHOCKWAVE_LIGHT = net.minecraft.core.Registry.register(
		net.minecraft.core.registries.BuiltInRegistries.BLOCK,
		net.minecraft.resources.Identifier.fromNamespaceAndPath(MODID, "shockwave_light"),
		new ShockwaveLightBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties.of()
			.noCollision().noOcclusion().instabreak()
			.lightLevel(state -> Integer.getInteger("ixnenex.shockwaveLightLevel", 14))
			.setId(net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.BLOCK,
				net.minecraft.resources.Identifier.fromNamespaceAndPath(MODID, "shockwave_light"))))
	);

	/**
	 * Built the same way as SHOCKWAVE_LIGHT but with a fixed light level of 15, so no property can
	 * change it.
	 */
	public static final net.minecraft.world.level.block.Block WAIST_LANTERN_LIGHT = net.minecraft.core.Registry.register(
		net.minecraft.core.registries.BuiltInRegistries.BLOCK,
		net.minecraft.resources.Identifier.fromNamespaceAndPath(MODID, "waist_lantern_light"),
		new WaistLanternLightBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties.of()
			.noCollision().noOcclusion().instabreak()
			.lightLevel(state -> 15)
			.setId(net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.BLOCK,
				net.minecraft.resources.Identifier.fromNamespaceAndPath(MODID, "waist_lantern_light"))))
	);

	/**
	 * Uses the snowball's hitbox size, is tracked by clients within 96 blocks, and sends position
	 * updates every tick (rate 1).
	 */
	public static final EntityType<ShockwaveEntity> SHOCKWAVE = net.minecraft.core.Registry.register(
		net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE,
		net.minecraft.resources.Identifier.fromNamespaceAndPath(MODID, "shockwave"),
		FabricEntityTypeBuilder.create(MobCategory.MISC, ShockwaveEntity::new)
			.dimensions(EntityType.SNOWBALL.getDimensions())
			.trackRangeBlocks(96)
			.trackedUpdateRate(1)
			.build(net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.ENTITY_TYPE,
				net.minecraft.resources.Identifier.fromNamespaceAndPath(MODID, "shockwave")))
	);

	/**
	 * Uses the same size, tracking range and update rate as SHOCKWAVE; only the constructor and
	 * the id differ.
	 */
	public static final EntityType<MetalRadarEntity> METAL_RADAR = net.minecraft.core.Registry.register(
		net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE,
		net.minecraft.resources.Identifier.fromNamespaceAndPath(MODID, "metal_radar"),
		FabricEntityTypeBuilder.create(MobCategory.MISC, MetalRadarEntity::new)
			.dimensions(EntityType.SNOWBALL.getDimensions())
			.trackRangeBlocks(96)
			.trackedUpdateRate(1)
			.build(net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.ENTITY_TYPE,
				net.minecraft.resources.Identifier.fromNamespaceAndPath(MODID, "metal_radar")))
	);

	/**
	 * Copies every property of the vanilla crafting table and then sets only its own registry id.
	 */
	public static final Block ADVANCED_CRAFTING_TABLE = Registry.register(
		BuiltInRegistries.BLOCK,
		Identifier.fromNamespaceAndPath(MODID, "advanced_crafting_table"),
		new AdvancedCraftingTableBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.CRAFTING_TABLE)
			.setId(ResourceKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath(MODID, "advanced_crafting_table"))))
	);

	/**
	 * Must stay below ADVANCED_CRAFTING_TABLE, because static fields are initialized in textual
	 * order and the BlockItem needs the block to exist already.
	 */
	public static final Item ADVANCED_CRAFTING_TABLE_ITEM = Registry.register(
		BuiltInRegistries.ITEM,
		Identifier.fromNamespaceAndPath(MODID, "advanced_crafting_table"),
		new BlockItem(ADVANCED_CRAFTING_TABLE, new Item.Properties()
			.setId(ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath(MODID, "advanced_crafting_table"))))
	);

	/**
	 * Red map color, a strength of 3.5 used for both hardness and blast resistance, and a constant
	 * light level of 7.
	 */
	public static final Block ADVANCED_ENCHANTING_TABLE = Registry.register(
		BuiltInRegistries.BLOCK,
		Identifier.fromNamespaceAndPath(MODID, "advanced_enchanting_table"),
		new AdvancedEnchantingTableBlock(BlockBehaviour.Properties.of()
			.mapColor(MapColor.COLOR_RED)
			.strength(3.5f)
			.lightLevel(state -> 7)
			.setId(ResourceKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath(MODID, "advanced_enchanting_table"))))
	);

	public static final Item ADVANCED_ENCHANTING_TABLE_ITEM = Registry.register(
		BuiltInRegistries.ITEM,
		Identifier.fromNamespaceAndPath(MODID, "advanced_enchanting_table"),
		new BlockItem(ADVANCED_ENCHANTING_TABLE, new Item.Properties()
			.setId(ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath(MODID, "advanced_enchanting_table"))))
	);

	/**
	 * The block entity type is passed as a method reference because CATEGORY_CHEST_BLOCK_ENTITY is
	 * created after this field and needs this block. The reference defers the read until after
	 * static initialization has filled that field.
	 */
	public static final Block CATEGORY_CHEST = Registry.register(
		BuiltInRegistries.BLOCK,
		Identifier.fromNamespaceAndPath(MODID, "category_chest"),
		new CategoryChestBlock(IxneNexFabric::getCategoryChestBlockEntityType,
			BlockBehaviour.Properties.ofFullCopy(Blocks.CHEST)
				.setId(ResourceKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath(MODID, "category_chest"))))
	);

	/**
	 * Binds the block entity to CATEGORY_CHEST, which is already set at this point. It reuses the
	 * category_chest id inside the block entity registry.
	 */
	public static final BlockEntityType<CategoryChestBlockEntity> CATEGORY_CHEST_BLOCK_ENTITY = Registry.register(
		BuiltInRegistries.BLOCK_ENTITY_TYPE,
		Identifier.fromNamespaceAndPath(MODID, "category_chest"),
		FabricBlockEntityTypeBuilder.create(CategoryChestBlockEntity::new, CATEGORY_CHEST).build()
	);

	public static final Item CATEGORY_CHEST_ITEM = Registry.register(
		BuiltInRegistries.ITEM,
		Identifier.fromNamespaceAndPath(MODID, "category_chest"),
		new BlockItem(CATEGORY_CHEST, new Item.Properties()
			.setId(ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath(MODID, "category_chest"))))
	);

	@Override
	public void onInitialize() {
		// Written before anything reads the config, as on NeoForge.
		IxneNexDefaultConfigs.ensureDefaultCommonConfigFileExists(FabricLoader.getInstance().getConfigDir());
		ModPayloads.register();
		AutoSorterLockServerNetworking.register();
		CategoryChestCraftingSyncHandler.register();
		MetalDetectorServerNetworking.register();
		ShockwaveServerNetworking.register();
		EggifierUseHandler.init();
		BonusChestLootHandler.register();
		BoneMealPlusFeature.register();
		AutoTreeCuttingFeature.register();
		BlockExpFeature.register();
		VillagerTradeRefreshServerNetworking.register();
		WorldQolSettingsServerNetworking.register();
		EnchantRerollServerNetworking.register();
		WaistLanternLogic.register();

		// At the end of every server tick, each online player goes through the seven feature tick
		// hooks in this fixed order.
		ServerTickEvents.END_SERVER_TICK.register(server ->
			server.getPlayerList().getPlayers().forEach(player -> {
				// Receives the registered item instance, so the check uses the same object that
				// was placed in the item registry.
				MagicKeyLogic.tickPlayer(player, MAGIC_KEY);
				PurifyingAmuletLogic.tickPlayer(player);
				CatAmuletLogic.tickPlayer(player);
				AutoToolExchange.tickPlayer(player);
				AutoFishingRodLogic.tickPlayer(player);
				ShieldEnchantmentLogic.tickPlayer(player);
				WaistLanternLogic.tickPlayer(player);
			})
		);

		// Raise the max stack size of every stackable item, remembering its vanilla value
		DefaultItemComponentEvents.MODIFY.register(context -> {
			// The config is read once each time this event fires, so every modified item gets the
			// same target.
			int configured = IxneNexCommonConfig.maxStackSize();
			// Clamps the configured value to at least 1. For example, 0 or -5 becomes 1, while 64
			// or 1000 passes through unchanged.
			int target = Math.max(1, Math.min(Integer.MAX_VALUE, configured));
			// The first lambda chooses which items to change and the second sets the new size. The
			// chooser returns false for an item with no MAX_STACK_SIZE component, so that item is
			// left as it is.
			context.modify(
				stack -> Optional.ofNullable(stack.components().get(DataComponents.MAX_STACK_SIZE))
					.map(previous -> {
						int vanillaMax = previous;
						// Items whose default max is 1 or less are skipped and stay unstackable.
						// An item with a default of 16 passes this check.
						if (vanillaMax <= 1) {
							return false;
						}
						// The vanilla value is recorded during selection, before the component is
						// replaced. An item that stacked to 16 keeps 16 in the tracker while it
						// now stacks to the target.
						VanillaMaxStackSizeTracker.record(stack, vanillaMax);
						return true;
					})
					.orElse(false),
				(builder, registries, item) -> builder.set(DataComponents.MAX_STACK_SIZE, target)
			);
		});

		// Adds the seven items to the end of the Tools and Utilities tab in this order.
		CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.TOOLS_AND_UTILITIES).register(entries -> {
			entries.accept(MAGIC_KEY);
			entries.accept(AMULET);
			entries.accept(CAT_AMULET);
			entries.accept(AUTO_DISTRIBUTION);
			entries.accept(METAL_DETECTOR);
			entries.accept(EGGIFIER);
			entries.accept(AUTO_FISHING_ROD);
		});

		// Only the three block items go to the Functional Blocks tab. The two light blocks have no
		// item registered here, so they do not appear in any tab.
		CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.FUNCTIONAL_BLOCKS).register(entries -> {
			entries.accept(ADVANCED_CRAFTING_TABLE_ITEM);
			entries.accept(ADVANCED_ENCHANTING_TABLE_ITEM);
			entries.accept(CATEGORY_CHEST_ITEM);
		});

		// Printed to standard output as the last step, so the line appears only once every
		// registration above has run.
		System.out.println("[ixnenex] Fabric 26.1 bootstrap loaded");
	}

	/**
	 * Returns whatever the static field holds when it is called. CategoryChestBlock calls it after
	 * class initialization, when the field is set.
	 */
	private static BlockEntityType<CategoryChestBlockEntity> getCategoryChestBlockEntityType() {
		return CATEGORY_CHEST_BLOCK_ENTITY;
	}

	/**
	 * Builds the namespaced id once and puts its registry key on new properties before the factory
	 * adds its own settings and constructs the item. It then registers the item under the same id
	 * and returns it with its concrete type.
	 */
	private static <T extends Item> T registerItem(String path, Function<Item.Properties, T> factory) {
		Identifier id = Identifier.fromNamespaceAndPath(MODID, path);
		Item.Properties properties = new Item.Properties()
			.setId(ResourceKey.create(Registries.ITEM, id));
		return Registry.register(BuiltInRegistries.ITEM, id, factory.apply(properties));
	}
}
