// Stand-in for Minecraft 26.1 net.minecraft.world.item.CreativeModeTabs: plain state, nothing drawn.
package net.minecraft.world.item;

import java.util.List;
import java.util.Objects;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.ItemLike;

/** The vanilla tab keys; the tabs are registered into BuiltInRegistries.CREATIVE_MODE_TAB when this class loads. */
public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS = key("building_blocks");
    public static final ResourceKey<CreativeModeTab> COLORED_BLOCKS = key("colored_blocks");
    public static final ResourceKey<CreativeModeTab> NATURAL_BLOCKS = key("natural_blocks");
    public static final ResourceKey<CreativeModeTab> FUNCTIONAL_BLOCKS = key("functional_blocks");
    public static final ResourceKey<CreativeModeTab> REDSTONE_BLOCKS = key("redstone_blocks");
    public static final ResourceKey<CreativeModeTab> SEARCH = key("search");
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES = key("tools_and_utilities");
    public static final ResourceKey<CreativeModeTab> COMBAT = key("combat");
    public static final ResourceKey<CreativeModeTab> FOOD_AND_DRINKS = key("food_and_drinks");
    public static final ResourceKey<CreativeModeTab> INGREDIENTS = key("ingredients");
    public static final ResourceKey<CreativeModeTab> SPAWN_EGGS = key("spawn_eggs");

    private static CreativeModeTab.ItemDisplayParameters cachedParameters;

    static {
        // These tabs are registered when the class loads, so calling bootstrap only forces that
        // load, while the game registers them from a bootstrap method that is given the registry.
        register(BUILDING_BLOCKS, Items.CRAFTING_TABLE);
        register(COLORED_BLOCKS, Items.LAPIS_LAZULI);
        register(NATURAL_BLOCKS, Items.SUGAR_CANE, Items.SUGAR_CANE, Items.POINTED_DRIPSTONE);
        register(FUNCTIONAL_BLOCKS, Items.CHEST, Items.CRAFTING_TABLE, Items.CHEST, Items.TRAPPED_CHEST);
        register(REDSTONE_BLOCKS, Items.REDSTONE, Items.REDSTONE, Items.TRAPPED_CHEST);
        register(TOOLS_AND_UTILITIES, Items.DIAMOND_PICKAXE, Items.IRON_PICKAXE, Items.DIAMOND_PICKAXE, Items.FISHING_ROD,
            Items.BONE_MEAL, Items.MAP, Items.NAME_TAG, Items.ENDER_PEARL);
        register(COMBAT, Items.DIAMOND_SWORD, Items.IRON_SWORD, Items.DIAMOND_SWORD, Items.SHIELD, Items.BOW);
        register(FOOD_AND_DRINKS, Items.COD, Items.COD, Items.SALMON, Items.TROPICAL_FISH, Items.PUFFERFISH,
            Items.ROTTEN_FLESH, Items.POTION);
        register(INGREDIENTS, Items.IRON_INGOT, Items.COAL, Items.IRON_INGOT, Items.COPPER_INGOT, Items.GOLD_INGOT,
            Items.NETHERITE_INGOT, Items.EMERALD, Items.DIAMOND, Items.LAPIS_LAZULI, Items.QUARTZ, Items.STICK, Items.BOWL,
            Items.STRING, Items.LEATHER, Items.BONE, Items.SLIME_BALL, Items.NAUTILUS_SHELL, Items.BOOK);
        register(SPAWN_EGGS, Items.CREEPER_SPAWN_EGG, Items.CREEPER_SPAWN_EGG, Items.SKELETON_SPAWN_EGG,
            Items.VILLAGER_SPAWN_EGG, Items.ZOMBIE_SPAWN_EGG);
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, SEARCH, named(SEARCH, CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.search"))
            .icon(() -> new ItemStack(Items.MAP))
            .displayItems((parameters, output) -> {
                for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
                    if (tab != BuiltInRegistries.CREATIVE_MODE_TAB.getValue(SEARCH)) {
                        // Each other tab's items are added in order, so an item in two tabs, or
                        // twice in one tab, shows up twice, while the game's search tab gathers
                        // them into a set without repeats.
                        tab.getDisplayItems().forEach(output::accept);
                    }
                }
            })
            .build()));
    }

    private CreativeModeTabs() {
    }

    private static ResourceKey<CreativeModeTab> key(String name) {
        return ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace(name));
    }

    private static void register(ResourceKey<CreativeModeTab> key, ItemLike icon, ItemLike... contents) {
        List<ItemLike> items = List.of(contents);
        CreativeModeTab tab = CreativeModeTab.builder()
            .title(Component.translatable("itemGroup." + key.identifier().getPath()))
            .icon(() -> new ItemStack(icon))
            .displayItems((parameters, output) -> items.forEach(output::accept))
            .build();
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, key, named(key, tab));
    }

    private static CreativeModeTab named(ResourceKey<CreativeModeTab> key, CreativeModeTab tab) {
        tab.setKey(key);
        return tab;
    }

    /** Loads this class, which registers the tabs. */
    public static void bootstrap() {
    }

    public static CreativeModeTab searchTab() {
        return BuiltInRegistries.CREATIVE_MODE_TAB.getValue(SEARCH);
    }

    /** Rebuilds every tab's contents when the parameters changed; returns whether it did. */
    public static boolean tryRebuildTabContents(FeatureFlagSet enabledFeatures, boolean hasPermissions, HolderLookup.Provider holders) {
        CreativeModeTab.ItemDisplayParameters parameters = new CreativeModeTab.ItemDisplayParameters(enabledFeatures, hasPermissions, holders);
        if (cachedParameters != null && Objects.equals(cachedParameters, parameters)) {
            return false;
        }
        cachedParameters = parameters;
        CreativeModeTab search = searchTab();
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            if (tab != search) {
                tab.buildContents(parameters);
            }
        }
        search.buildContents(parameters);
        return true;
    }
}
