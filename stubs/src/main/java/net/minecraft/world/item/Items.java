// Stand-in for Minecraft 26.1 net.minecraft.world.item.Items: plain state, nothing drawn.
package net.minecraft.world.item;

import java.util.List;
import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.component.BlocksAttacks;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * The vanilla items the mod names, the fishing catches, the FishPlus extras and a few tools, swords
 * and spawn eggs that runs use; each is registered into BuiltInRegistries.ITEM as minecraft:<name>.
 */
public final class Items {
    public static final Item AIR = register("air", Item::new, new Item.Properties());
    // materials the mod names
    public static final Item BOOK = register("book", Item::new, new Item.Properties().enchantable(1));
    public static final Item ENCHANTED_BOOK = register("enchanted_book", Item::new, new Item.Properties()
        .stacksTo(1)
        .component(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY)
        .component(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true));
    public static final Item BONE_MEAL = register("bone_meal", Item::new, new Item.Properties());
    public static final Item COAL = register("coal", Item::new, new Item.Properties());
    public static final Item COPPER_INGOT = register("copper_ingot", Item::new, new Item.Properties());
    public static final Item DIAMOND = register("diamond", Item::new, new Item.Properties());
    public static final Item EMERALD = register("emerald", Item::new, new Item.Properties());
    public static final Item GOLD_INGOT = register("gold_ingot", Item::new, new Item.Properties());
    public static final Item IRON_INGOT = register("iron_ingot", Item::new, new Item.Properties());
    public static final Item LAPIS_LAZULI = register("lapis_lazuli", Item::new, new Item.Properties());
    public static final Item MAP = register("map", Item::new, new Item.Properties());
    public static final Item NETHERITE_INGOT = register("netherite_ingot", Item::new, new Item.Properties());
    /**
     * Only a stack size of one here. Vanilla potions also carry potion contents and a consumable
     * component and leave a glass bottle, so this potion cannot be drunk.
     */
    public static final Item POTION = register("potion", Item::new, new Item.Properties().stacksTo(1));
    public static final Item QUARTZ = register("quartz", Item::new, new Item.Properties());
    public static final Item REDSTONE = register("redstone", Item::new, new Item.Properties());
    // FishPlus default extras and fishing junk/treasure
    public static final Item BONE = register("bone", Item::new, new Item.Properties());
    public static final Item LEATHER = register("leather", Item::new, new Item.Properties());
    public static final Item STRING = register("string", Item::new, new Item.Properties());
    public static final Item SLIME_BALL = register("slime_ball", Item::new, new Item.Properties());
    public static final Item POINTED_DRIPSTONE = register("pointed_dripstone", Item::new, new Item.Properties());
    /**
     * A plain Item, so using it throws nothing; vanilla's ender pearl is thrown on use.
     */
    public static final Item ENDER_PEARL = register("ender_pearl", Item::new, new Item.Properties().stacksTo(16));
    public static final Item STICK = register("stick", Item::new, new Item.Properties());
    public static final Item BOWL = register("bowl", Item::new, new Item.Properties());
    public static final Item ROTTEN_FLESH = register("rotten_flesh", Item::new, new Item.Properties());
    public static final Item NAME_TAG = register("name_tag", Item::new, new Item.Properties());
    public static final Item NAUTILUS_SHELL = register("nautilus_shell", Item::new, new Item.Properties());
    // fish (#minecraft:fishes)
    public static final Item COD = register("cod", Item::new, new Item.Properties());
    public static final Item SALMON = register("salmon", Item::new, new Item.Properties());
    public static final Item TROPICAL_FISH = register("tropical_fish", Item::new, new Item.Properties());
    public static final Item PUFFERFISH = register("pufferfish", Item::new, new Item.Properties());
    // tools and weapons
    public static final Item FISHING_ROD = register("fishing_rod", FishingRodItem::new, new Item.Properties().durability(64).enchantable(1));
    public static final Item SHIELD = register("shield", ShieldItem::new, new Item.Properties()
        .durability(336)
        .component(DataComponents.BLOCKS_ATTACKS, BlocksAttacks.SHIELD));
    /**
     * A plain Item rather than vanilla's bow class, so it cannot be drawn or fire arrows.
     */
    public static final Item BOW = register("bow", Item::new, new Item.Properties().durability(384).enchantable(1));
    public static final Item IRON_SWORD = register("iron_sword", Item::new, sword(250, 14));
    public static final Item DIAMOND_SWORD = register("diamond_sword", Item::new, sword(1561, 10));
    public static final Item IRON_PICKAXE = register("iron_pickaxe", Item::new, pickaxe(250, 6.0F, 14));
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", Item::new, pickaxe(1561, 8.0F, 10));
    // block items for the blocks the mod names
    public static final Item CHEST = registerBlock(Blocks.CHEST);
    public static final Item TRAPPED_CHEST = registerBlock(Blocks.TRAPPED_CHEST);
    public static final Item CRAFTING_TABLE = registerBlock(Blocks.CRAFTING_TABLE);
    public static final Item SUGAR_CANE = registerBlock(Blocks.SUGAR_CANE);
    public static final Item OAK_LOG = registerBlock(Blocks.OAK_LOG);
    public static final Item LANTERN = registerBlock(Blocks.LANTERN);
    // spawn eggs for the mob types the mod and its runs use
    public static final Item CREEPER_SPAWN_EGG = registerEgg("creeper_spawn_egg", EntityType.CREEPER);
    public static final Item ZOMBIE_SPAWN_EGG = registerEgg("zombie_spawn_egg", EntityType.ZOMBIE);
    public static final Item SKELETON_SPAWN_EGG = registerEgg("skeleton_spawn_egg", EntityType.SKELETON);
    public static final Item VILLAGER_SPAWN_EGG = registerEgg("villager_spawn_egg", EntityType.VILLAGER);

    private Items() {
    }

    /**
     * A tool with no rules and no attack modifiers. Vanilla swords add rules for cobwebs and
     * sword-efficient blocks and set attack damage and speed.
     */
    private static Item.Properties sword(int durability, int enchantability) {
        return new Item.Properties()
            .durability(durability)
            .enchantable(enchantability)
            .component(DataComponents.TOOL, new Tool(List.of(), 1.0F, 2, false));
    }

    /**
     * Only one rule. Vanilla pickaxes first deny the blocks their tier cannot mine, so here an
     * iron pickaxe also drops blocks for which vanilla gives nothing.
     */
    private static Item.Properties pickaxe(int durability, float speed, int enchantability) {
        TagKey<Block> mineable = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("mineable/pickaxe"));
        return new Item.Properties()
            .durability(durability)
            .enchantable(enchantability)
            .component(DataComponents.TOOL, new Tool(List.of(Tool.Rule.minesAndDrops(mineable, speed)), 1.0F, 1, true));
    }

    private static Item register(String name, Function<Item.Properties, Item> factory, Item.Properties properties) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(properties.setId(key)));
    }

    private static Item registerBlock(Block block) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id);
        return Registry.register(BuiltInRegistries.ITEM, key,
            new BlockItem(block, new Item.Properties().setId(key).useBlockDescriptionPrefix()));
    }

    private static Item registerEgg(String name, EntityType<?> type) {
        return register(name, properties -> new SpawnEggItem(type, properties), new Item.Properties());
    }
}
