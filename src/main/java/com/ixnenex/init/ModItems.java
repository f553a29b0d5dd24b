/*
 * Registers the mod's items in a deferred item register in the same "ixnenex" namespace. Each item
 * is built by a supplier when the item registry fires. Six items use custom item classes, one is a
 * plain Item, and three are BlockItems for blocks from ModBlocks. Those BlockItem suppliers call
 * get() on ModBlocks holders, so ModBlocks.register must also be called, and the blocks must be
 * bound by the time items register. Each setId repeats the exact name given to ITEMS.register.
 */
package com.ixnenex.init;

import com.ixnenex.item.AmuletItem;
import com.ixnenex.item.AutoDistributionItem;
import com.ixnenex.item.AutoFishingRodItem;
import com.ixnenex.item.CatAmuletItem;
import com.ixnenex.item.EggifierItem;
import com.ixnenex.item.MetalDetectorItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    /**
     * Same "ixnenex" namespace as the blocks. Each block item below uses the same name as its
     * block.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("ixnenex");

    /**
     * Attaches ITEMS to the mod event bus. Without it none of the DeferredItem fields is ever
     * bound.
     */
    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }

    // Define mod's items
    public static final DeferredItem<Item> AMULET =
            ITEMS.register("amulet", () -> new AmuletItem(new Item.Properties()
                    .setId(ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("ixnenex", "amulet")))
                    .durability(32)));

    // bu bir eşya (item), ama blok değil
    public static final DeferredItem<Item> CAT_AMULET =
        ITEMS.register("cat_amulet", () -> new CatAmuletItem(new Item.Properties()
            .setId(ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("ixnenex", "cat_amulet")))));

    /**
     * A plain Item with no behaviour of its own and default properties.
     */
    public static final DeferredItem<Item> MAGIC_KEY =
        ITEMS.register("magic_key", () -> new Item(new Item.Properties()
            .setId(ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("ixnenex", "magic_key")))));

    /**
     * Keeps the default properties, so unlike the detector, eggifier and rod below it can stack.
     */
    public static final DeferredItem<Item> AUTO_DISTRIBUTION =
        ITEMS.register("auto_distribution", () -> new AutoDistributionItem(new Item.Properties()
            .setId(ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("ixnenex", "auto_distribution")))));

    /**
     * stacksTo(1) keeps each detector in its own slot, so a stack is always a single item.
     */
    public static final DeferredItem<Item> METAL_DETECTOR =
        ITEMS.register("metal_detector", () -> new MetalDetectorItem(new Item.Properties()
            .setId(ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("ixnenex", "metal_detector")))
            .stacksTo(1)));

    /**
     * Also limited to one per stack.
     */
    public static final DeferredItem<Item> EGGIFIER =
        ITEMS.register("eggifier", () -> new EggifierItem(new Item.Properties()
            .setId(ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("ixnenex", "eggifier")))
            .stacksTo(1)));

    /**
     * Gets 64 durability and an enchantability of 1 through enchantable(1). stacksTo(1) keeps it
     * to one item per stack, as with the other single-stack items.
     */
    public static final DeferredItem<Item> AUTO_FISHING_ROD =
        ITEMS.register("auto_fishing_rod", () -> new AutoFishingRodItem(new Item.Properties()
            .setId(ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("ixnenex", "auto_fishing_rod")))
            .stacksTo(1)
            .durability(64)
            .enchantable(1)));

    /**
     * ModBlocks.CATEGORY_CHEST.get() sits inside the supplier, so it runs only at item
     * registration, after the block is bound. Calling it in the field initializer would run before
     * registration.
     */
    public static final DeferredItem<Item> CATEGORY_CHEST =
        ITEMS.register("category_chest", () -> new BlockItem(ModBlocks.CATEGORY_CHEST.get(), new Item.Properties()
            .setId(ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("ixnenex", "category_chest")))));

    /**
     * Built the same way as the category chest item: the block is resolved lazily inside the
     * supplier, and the item name matches the block name.
     */
    public static final DeferredItem<Item> ADVANCED_CRAFTING_TABLE =
        ITEMS.register("advanced_crafting_table", () -> new BlockItem(ModBlocks.ADVANCED_CRAFTING_TABLE.get(), new Item.Properties()
            .setId(ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("ixnenex", "advanced_crafting_table")))));

    /**
     * The placed block has light level 7. The item only wraps it and sets no properties beyond its
     * id.
     */
    public static final DeferredItem<Item> ADVANCED_ENCHANTING_TABLE =
        ITEMS.register("advanced_enchanting_table", () -> new BlockItem(ModBlocks.ADVANCED_ENCHANTING_TABLE.get(), new Item.Properties()
            .setId(ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("ixnenex", "advanced_enchanting_table")))));
}
