// Stand-in for Minecraft 26.1 net.minecraft.world.item.enchantment.Enchantment: plain state, nothing drawn.
package net.minecraft.world.item.enchantment;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A data-driven enchantment, read from data/&lt;ns&gt;/enchantment/&lt;name&gt;.json (see {@link #fromJson}).
 * Items and exclusive enchantments are named by id or by "#tag".
 */
public final class Enchantment {
    private final Component description;
    private final List<String> supportedItems;
    private final List<String> primaryItems;
    private final List<String> exclusiveSet;
    private final int weight;
    private final int maxLevel;
    private final Cost minCost;
    private final Cost maxCost;
    private final int anvilCost;
    private final List<String> slots;

    public Enchantment(Component description, List<String> supportedItems, List<String> primaryItems, List<String> exclusiveSet,
                       int weight, int maxLevel, Cost minCost, Cost maxCost, int anvilCost, List<String> slots) {
        this.description = description;
        this.supportedItems = List.copyOf(supportedItems);
        this.primaryItems = List.copyOf(primaryItems);
        this.exclusiveSet = List.copyOf(exclusiveSet);
        this.weight = weight;
        this.maxLevel = maxLevel;
        this.minCost = minCost;
        this.maxCost = maxCost;
        this.anvilCost = anvilCost;
        this.slots = List.copyOf(slots);
    }

    /**
     * Reads the plain JSON form:
     * <pre>
     * { "description": "enchantment.minecraft.sharpness"  (a translation key, or {"translate": key} / {"text": literal}),
     *   "supported_items": "#minecraft:swords"  (an item id, "#item_tag", or a list of them),
     *   "primary_items": [...]                  (optional, defaults to supported_items: what the table offers it on),
     *   "exclusive_set": [...]                  (optional: enchantment ids or "#enchantment_tag" it cannot combine with),
     *   "weight": 10, "max_level": 5,
     *   "min_cost": {"base": 1, "per_level_above_first": 11}, "max_cost": {"base": 21, "per_level_above_first": 11},
     *   "anvil_cost": 1, "slots": ["mainhand"] }
     * </pre>
     */
    public static Enchantment fromJson(JsonObject json) {
        Component description = readText(json.get("description"));
        List<String> supported = readList(json.get("supported_items"));
        List<String> primary = json.has("primary_items") ? readList(json.get("primary_items")) : supported;
        List<String> exclusive = json.has("exclusive_set") ? readList(json.get("exclusive_set")) : List.of();
        // Missing weight, max_level, costs, anvil_cost or slots get defaults here, and no ranges
        // are checked. Vanilla's enchantment codec requires these fields and limits weight to 1 to
        // 1024.
        int weight = json.has("weight") ? json.get("weight").getAsInt() : 1;
        int maxLevel = json.has("max_level") ? json.get("max_level").getAsInt() : 1;
        Cost minCost = readCost(json.get("min_cost"), 1, 10);
        Cost maxCost = readCost(json.get("max_cost"), 51, 10);
        int anvilCost = json.has("anvil_cost") ? json.get("anvil_cost").getAsInt() : 1;
        List<String> slots = json.has("slots") ? readList(json.get("slots")) : List.of("any");
        return new Enchantment(description, supported, primary, exclusive, weight, maxLevel, minCost, maxCost, anvilCost, slots);
    }

    private static Component readText(JsonElement element) {
        if (element == null) {
            return Component.empty();
        }
        // A bare string becomes a translation key here, while vanilla reads a bare string in text
        // JSON as literal text.
        if (element.isJsonPrimitive()) {
            return Component.translatable(element.getAsString());
        }
        JsonObject object = element.getAsJsonObject();
        if (object.has("translate")) {
            return Component.translatable(object.get("translate").getAsString());
        }
        return Component.literal(object.has("text") ? object.get("text").getAsString() : "");
    }

    private static List<String> readList(JsonElement element) {
        List<String> values = new ArrayList<>();
        if (element == null) {
            return values;
        }
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (JsonElement value : array) {
                values.add(value.getAsString());
            }
        } else {
            values.add(element.getAsString());
        }
        return values;
    }

    private static Cost readCost(JsonElement element, int base, int perLevel) {
        if (element == null) {
            return new Cost(base, perLevel);
        }
        JsonObject object = element.getAsJsonObject();
        return new Cost(object.get("base").getAsInt(), object.get("per_level_above_first").getAsInt());
    }

    public static boolean areCompatible(Holder<Enchantment> first, Holder<Enchantment> second) {
        return !first.equals(second) && !first.value().excludes(second) && !second.value().excludes(first);
    }

    private boolean excludes(Holder<Enchantment> other) {
        for (String entry : exclusiveSet) {
            if (entry.startsWith("#")) {
                if (other.is(TagKey.create(Registries.ENCHANTMENT, Identifier.parse(entry.substring(1))))) {
                    return true;
                }
            } else if (other.is(ResourceKey.create(Registries.ENCHANTMENT, Identifier.parse(entry)))) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(List<String> entries, ItemStack stack) {
        Item item = stack.getItem();
        Identifier itemId = BuiltInRegistries.ITEM.getKey(item);
        for (String entry : entries) {
            if (entry.startsWith("#")) {
                if (stack.is(TagKey.create(Registries.ITEM, Identifier.parse(entry.substring(1))))) {
                    return true;
                }
            } else if (Identifier.parse(entry).equals(itemId)) {
                return true;
            }
        }
        return false;
    }

    public Component description() {
        return description;
    }

    public boolean isSupportedItem(ItemStack stack) {
        return matches(supportedItems, stack);
    }

    /**
     * Only primary_items is checked here; vanilla also requires the item to pass the
     * supported-items check.
     */
    public boolean isPrimaryItem(ItemStack stack) {
        return matches(primaryItems, stack);
    }

    public int getWeight() {
        return weight;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public int getMinLevel() {
        return 1;
    }

    public int getMinCost(int level) {
        return minCost.calculate(level);
    }

    public int getMaxCost(int level) {
        return maxCost.calculate(level);
    }

    public int getAnvilCost() {
        return anvilCost;
    }

    @Override
    public String toString() {
        return "Enchantment " + description.getString();
    }

    /** An enchanting-table cost at a level: base + per level above the first. */
    public record Cost(int base, int perLevelAboveFirst) {
        public int calculate(int level) {
            return base + perLevelAboveFirst * (level - 1);
        }
    }
}
