/*
 * Writes a built-in default TOML text to the common config file when that file is absent, and
 * leaves any existing file untouched. The text holds default values and inline notes for stack
 * size, automatic tool swapping, bonus chest items, world QoL toggles, extra fishing drops, auto
 * sorting rules and category chest icons. Callers pass the target directory. Nothing is read back,
 * parsed or returned, and any failure is swallowed.
 */
package com.ixnenex.config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class IxneNexDefaultConfigs {
    /**
     * File name resolved inside whatever directory the caller passes, so the same name is used
     * under every loader's config folder.
     */
    private static final String COMMON_CONFIG_FILENAME = "ixnenex-common.toml";

    /**
     * Written verbatim as UTF-8 and never parsed in this class, so the comment lines inside reach
     * the player exactly as typed. Commented-out array entries serve as examples only and leave
     * those arrays empty by default.
     */
    private static final String DEFAULT_COMMON_TOML = """
[stack_size]
  # Maximum stack size applied to stackable items (items with vanilla max stack > 1).
  # Default: 5120
  # Allowed range: 1-2147483647
  # Recommended: <= 1000000 (larger values may cause performance/compat issues)
  max_stack_size = 5120

[auto_tool_exchange]
  # Whether the mod automatically swaps in a spare tool when the held tool breaks.
  # Default: true
  enabled = true

[bonus_chest]
  # Extra items injected into the bonus chest (minecraft:chests/spawn_bonus_chest).
  # Format: <id>,<min>-<max>
  # Notes:
  # - ixnenex:village_map is a special entry that generates a village exploration map.
  extra_items = [
    "ixnenex:amulet,2",
    "ixnenex:village_map,1",
  ]

[world_qol]
  # Per-feature toggles for World / Gameplay QoL.
  # Default: true
  auto_tree_cutting = true
  bone_meal_plus = true
  block_exp = true
  villager_trade_refresh = true

[fish_plus]
  # Extra fishing drops for FishPlus.
  # Format: <item_id>,<chance>,<min>-<max>
  # - chance: 0.0-1.0
  # Examples:
  #   minecraft:bone,0.10,1-10
  #   minecraft:emerald,0.05,1-5
  extra_drops = [
    "minecraft:bone,0.10,1-1",
    "minecraft:leather,0.10,1-1",
    "minecraft:string,0.10,1-1",
    "minecraft:slime_ball,0.05,1-1",
    "minecraft:pointed_dripstone,0.05,1-1",
    "minecraft:emerald,0.05,1-1",
    "minecraft:ender_pearl,0.03,1-1",
  ]

[auto_sorter]
  # Item/Tag to category mapping applied before creative tab classification.
  # Format: <item_id>=<category_id> or #<item_tag>=<category_id>
  # Examples:
  #   minecraft:enchanted_book=enchanted_books
  #   minecraft:potion=potions
  #   #minecraft:trim_materials=gems
  #   #minecraft:arrows=combat
  special_item_rules = [
    # "minecraft:enchanted_book=enchanted_books",
    # "minecraft:potion=potions",
    # "minecraft:splash_potion=potions",
    # "minecraft:lingering_potion=potions",
    # "#minecraft:trim_materials=gems",
    # "#minecraft:arrows=combat",
  ]

  # Creative tab based classification order (first match wins).
  # Uses category ids like: tools, food, combat, colored, redstone, materials, building, natural, functional
  # Note: categories without a creative tab (e.g. gems/potions/enchanted_books) are treated as original categories
  # and should be handled via special_item_rules instead.
  creative_tab_priority = [
    "tools",
    "food",
    "combat",
    "colored",
    "redstone",
    "materials",
    "building",
    "natural",
    "functional",
  ]

  # Whether auto sorting should include the hotbar (slots 0-8).
  # Default: false (hotbar is excluded).
  include_hotbar = false

  # Custom category display names.
  # Format: <category_id>=<display_name>
  # This is required if you add new category ids via special_item_rules (e.g. arrows=Arrows).
  category_names = []

[category_chest]
  # Category chest icon overrides.
  # Format: <category_id>=<item_id>
  # Examples:
  #   potions=minecraft:potion
  #   combat=minecraft:diamond_sword
  icon_overrides = [
    # "gems=minecraft:diamond",
    # "materials=minecraft:leather",
    # "potions=minecraft:potion",
    # "enchanted_books=minecraft:enchanted_book",
  ]
""";

    /**
     * Private constructor, since the class only offers static members.
     */
    private IxneNexDefaultConfigs() {}

    /**
     * Any failure (unwritable directory, I/O error) is swallowed. The game keeps starting, and no
     * file or error is left behind. Each loader passes its own config folder.
     */
    public static void ensureDefaultCommonConfigFileExists(Path configDir) {
        try {
            Path target = configDir.resolve(COMMON_CONFIG_FILENAME);
            // An existing file is kept as is, even when it lacks sections present in this text.
            // Player edits are therefore never overwritten, and later defaults are not merged into
            // older files.
            if (Files.exists(target)) {
                return;
            }

            // On a first launch the folder may not exist yet. createDirectories creates any
            // missing parents and does nothing when the folder is already there, so writeString
            // does not fail for a missing folder.
            Files.createDirectories(configDir);
            Files.writeString(target, DEFAULT_COMMON_TOML, StandardCharsets.UTF_8);
        } catch (Exception ignored) {
        }
    }
}
