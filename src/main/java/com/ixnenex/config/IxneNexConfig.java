/*
 * Parses the mod's common TOML once, on first use, into a static night-config Config, and answers
 * typed queries from it. Each query has its own fallback for a missing or ill-typed key. Most
 * getters re-read the cached Config and re-parse string entries such as id=category on every call.
 * The world QoL flags are cached in a separate record that updateWorldQolSettings can replace at
 * runtime and patch into the file text. Both caches are only touched inside synchronized methods.
 */
package com.ixnenex.config;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;

/**
 * Reads config/ixnenex-common.toml, the file IxneNexDefaultConfigs writes, once per run. Missing
 * keys, an unreadable file or no file at all give the defaults written there. Loader-neutral: the
 * Fabric IxneNexCommonConfig serves the same members.
 */
public class IxneNexConfig {
    /**
     * A relative path, so it resolves against the working directory of the process.
     */
    static final Path FILE = Path.of("config", "ixnenex-common.toml");

    public record WorldQolSettings(boolean autoTreeCuttingEnabled, boolean boneMealPlusEnabled,
            boolean blockExpEnabled, boolean villagerTradeRefreshEnabled) {
    }

    public record BonusChestExtra(Kind kind, Identifier id, int minCount, int maxCount) {
        public enum Kind { ITEM, VILLAGE_MAP }
    }

    public record FishPlusExtraDropRule(Identifier itemId, double chance, int minCount, int maxCount) {
    }

    /** {@code <item_id>=<category>} or {@code #<item_tag>=<category>}. */
    public record AutoSorterSpecialRule(Identifier itemId, Identifier tagId, String categoryId) {
        /**
         * An empty stack never matches. A rule built by autoSorterSpecialRules has exactly one of
         * the two ids set: a tag rule tests tag membership, and an item rule compares the item's
         * registry key with itemId.
         */
        public boolean matches(ItemStack stack) {
            if (stack.isEmpty()) {
                return false;
            }
            if (tagId != null) {
                return stack.is(TagKey.create(Registries.ITEM, tagId));
            }
            return BuiltInRegistries.ITEM.getKey(stack.getItem()).equals(itemId);
        }
    }

    /**
     * Null until the first config() call, after which it holds the parsed file or an empty config.
     * Nothing here resets it, so the file is read at most once per run.
     */
    private static Config config;
    private static WorldQolSettings worldQol;

    /**
     * Protected so that the Fabric IxneNexCommonConfig can extend it; every member is static.
     */
    protected IxneNexConfig() {}

    private static synchronized Config config() {
        if (config == null) {
            // An empty config is set before parsing, so a failed read or parse leaves an empty
            // config rather than null, and every getter then falls back to its default.
            config = Config.inMemory();
            try {
                if (Files.exists(FILE)) {
                    config = new TomlParser().parse(Files.readString(FILE, StandardCharsets.UTF_8));
                }
            } catch (Exception ignored) {
                // An unreadable file keeps the defaults.
            }
        }
        return config;
    }

    private static <T> T get(String path, T fallback) {
        Object value = config().get(path);
        // The check uses the fallback's class. For example, get("auto_tool_exchange.enabled",
        // true) returns the file's Boolean, but a string or a number there gives true. A missing
        // key fails isInstance the same way. The fallback must not be null, since its class is
        // taken.
        return fallback.getClass().isInstance(value) ? (T) fallback.getClass().cast(value) : fallback;
    }

    private static List<String> list(String path, List<String> fallback) {
        Object value = config().get(path);
        // A missing key or a non-list value gives the fallback unchanged, while a list in the
        // file, even an empty one, replaces it.
        if (!(value instanceof List<?> raw)) {
            return fallback;
        }
        List<String> out = new ArrayList<>();
        for (Object o : raw) {
            // Non-string and blank entries are dropped and the rest are trimmed, so [" a ", 3, ""]
            // becomes ["a"].
            if (o instanceof String s && !s.isBlank()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    /** {@code <key>=<value>} entries; a line without '=' is skipped. */
    private static Map<String, String> pairs(String path) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String entry : list(path, List.of())) {
            int eq = entry.indexOf('=');
            // Requiring eq > 0 also drops an entry that starts with '=', whose key would be empty.
            // A repeated key keeps its first position but takes the later value.
            if (eq > 0) {
                out.put(entry.substring(0, eq).trim(), entry.substring(eq + 1).trim());
            }
        }
        return out;
    }

    /** {@code <min>-<max>} or a single count; {min, max}, or null when unreadable. */
    private static int[] range(String text) {
        try {
            // Splits at the first dash, so "2-5" gives {2, 5} and "3" gives {3, 3}. A negative
            // such as "-1" splits at position 0, and the empty left side fails to parse, giving
            // null.
            int dash = text.indexOf('-');
            if (dash < 0) {
                int n = Integer.parseInt(text.trim());
                return new int[] {n, n};
            }
            return new int[] {Integer.parseInt(text.substring(0, dash).trim()), Integer.parseInt(text.substring(dash + 1).trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static int maxStackSize() {
        Object value = config().get("stack_size.max_stack_size");
        // Any TOML number is accepted and clamped to int range through long, so 10000000000 gives
        // Integer.MAX_VALUE and 64.9 gives 64. A missing or non-numeric value gives 5120.
        return value instanceof Number n ? (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, n.longValue())) : 5120;
    }

    public static boolean autoToolExchangeEnabled() {
        return get("auto_tool_exchange.enabled", true);
    }

    public static List<BonusChestExtra> bonusChestExtras() {
        List<BonusChestExtra> out = new ArrayList<>();
        // Each entry is an id, optionally followed by a comma and a count or min-max.
        // "ixnenex:amulet,2" gives counts {2, 2}, and a bare id gives {1, 1}. An entry with an
        // unparsable id or count is skipped.
        for (String entry : list("bonus_chest.extra_items", List.of("ixnenex:amulet,2", "ixnenex:village_map,1"))) {
            int comma = entry.indexOf(',');
            Identifier id = Identifier.tryParse((comma < 0 ? entry : entry.substring(0, comma)).trim());
            int[] counts = comma < 0 ? new int[] {1, 1} : range(entry.substring(comma + 1));
            if (id == null || counts == null) {
                continue;
            }
            // Only ixnenex:village_map becomes VILLAGE_MAP; any other id is a plain ITEM.
            BonusChestExtra.Kind kind = id.equals(Identifier.fromNamespaceAndPath("ixnenex", "village_map"))
                    ? BonusChestExtra.Kind.VILLAGE_MAP : BonusChestExtra.Kind.ITEM;
            out.add(new BonusChestExtra(kind, id, counts[0], counts[1]));
        }
        return out;
    }

    public static synchronized WorldQolSettings worldQolSettings() {
        if (worldQol == null) {
            // Built once from the file, with each flag true when missing or not a boolean. It is
            // replaced only by updateWorldQolSettings.
            worldQol = new WorldQolSettings(get("world_qol.auto_tree_cutting", true), get("world_qol.bone_meal_plus", true),
                    get("world_qol.block_exp", true), get("world_qol.villager_trade_refresh", true));
        }
        return worldQol;
    }

    /** Keeps the settings for this run and writes them into the [world_qol] table of the file, if there is one. */
    public static synchronized void updateWorldQolSettings(WorldQolSettings settings) {
        worldQol = settings;
        try {
            if (!Files.exists(FILE)) {
                return;
            }
            String text = Files.readString(FILE, StandardCharsets.UTF_8);
            // The multiline regexes replace only the literal true or false after each key at the
            // start of a line, keeping indentation, spacing and anything after the value. A line
            // whose value is not literally true or false stays as it is. The cached Config is not
            // re-parsed.
            text = text.replaceAll("(?m)^(\\s*auto_tree_cutting\\s*=\\s*)(true|false)", "$1" + settings.autoTreeCuttingEnabled());
            text = text.replaceAll("(?m)^(\\s*bone_meal_plus\\s*=\\s*)(true|false)", "$1" + settings.boneMealPlusEnabled());
            text = text.replaceAll("(?m)^(\\s*block_exp\\s*=\\s*)(true|false)", "$1" + settings.blockExpEnabled());
            text = text.replaceAll("(?m)^(\\s*villager_trade_refresh\\s*=\\s*)(true|false)", "$1" + settings.villagerTradeRefreshEnabled());
            Files.writeString(FILE, text, StandardCharsets.UTF_8);
        } catch (IOException ignored) {
            // The settings still hold for this run.
        }
    }

    /**
     * These four read the cached record, so they reflect an updateWorldQolSettings call at once.
     */
    public static boolean autoTreeCuttingEnabled() {
        return worldQolSettings().autoTreeCuttingEnabled();
    }

    public static boolean boneMealPlusEnabled() {
        return worldQolSettings().boneMealPlusEnabled();
    }

    public static boolean blockExpEnabled() {
        return worldQolSettings().blockExpEnabled();
    }

    public static boolean villagerTradeRefreshEnabled() {
        return worldQolSettings().villagerTradeRefreshEnabled();
    }

    /** {@code <item_id>,<chance>,<min>-<max>}; an unreadable id gives a rule with a null id. */
    public static List<FishPlusExtraDropRule> fishPlusExtraDrops() {
        List<FishPlusExtraDropRule> out = new ArrayList<>();
        List<String> defaults = List.of("minecraft:bone,0.10,1-1", "minecraft:leather,0.10,1-1", "minecraft:string,0.10,1-1",
                "minecraft:slime_ball,0.05,1-1", "minecraft:pointed_dripstone,0.05,1-1", "minecraft:emerald,0.05,1-1",
                "minecraft:ender_pearl,0.03,1-1");
        // An entry needs exactly three comma-separated parts: "minecraft:bone,0.10,1-1" gives
        // chance 0.10 and counts 1 to 1. A bad range or chance drops the entry.
        for (String entry : list("fish_plus.extra_drops", defaults)) {
            String[] parts = entry.split(",");
            if (parts.length != 3) {
                continue;
            }
            int[] counts = range(parts[2]);
            try {
                if (counts != null) {
                    out.add(new FishPlusExtraDropRule(Identifier.tryParse(parts[0].trim()), Double.parseDouble(parts[1].trim()), counts[0], counts[1]));
                }
            } catch (NumberFormatException ignored) {
                // A rule without a readable chance is skipped.
            }
        }
        return out;
    }

    public static List<AutoSorterSpecialRule> autoSorterSpecialRules() {
        List<AutoSorterSpecialRule> out = new ArrayList<>();
        for (Map.Entry<String, String> e : pairs("auto_sorter.special_item_rules").entrySet()) {
            // A leading '#' marks a tag: "#minecraft:logs=wood" gives tagId minecraft:logs and a
            // null itemId, and "minecraft:stone=building" gives the reverse. An unparsable id
            // drops the rule.
            boolean tag = e.getKey().startsWith("#");
            Identifier id = Identifier.tryParse(tag ? e.getKey().substring(1) : e.getKey());
            if (id != null) {
                out.add(new AutoSorterSpecialRule(tag ? null : id, tag ? id : null, e.getValue()));
            }
        }
        return out;
    }

    public static List<String> autoSorterCreativeTabPriority() {
        // This order is used only when the key is absent; a list in the file replaces it entirely.
        return list("auto_sorter.creative_tab_priority",
                List.of("tools", "food", "combat", "colored", "redstone", "materials", "building", "natural", "functional"));
    }

    public static boolean includeHotbarInSorting() {
        // Off unless the file holds a boolean true here.
        return get("auto_sorter.include_hotbar", false);
    }

    public static String categoryDisplayNameOrNull(String categoryId) {
        // Re-parses the category_names list on each call; null when no entry has this id as its
        // key.
        return pairs("auto_sorter.category_names").get(categoryId);
    }

    public static String categoryIdFromDisplayName(String displayName) {
        // Exact, case-sensitive match on the display name. When several ids share a name, the
        // first in file order wins, and null means no match.
        for (Map.Entry<String, String> e : pairs("auto_sorter.category_names").entrySet()) {
            if (e.getValue().equals(displayName)) {
                return e.getKey();
            }
        }
        return null;
    }

    public static Identifier iconOverrideItemId(String categoryId) {
        String item = pairs("category_chest.icon_overrides").get(categoryId);
        // Null when no override is set or the text is not a valid identifier; whether such an item
        // exists is not checked here.
        return item == null ? null : Identifier.tryParse(item);
    }
}
