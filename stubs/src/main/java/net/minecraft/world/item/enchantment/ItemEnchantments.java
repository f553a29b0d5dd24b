// Stand-in for Minecraft 26.1 net.minecraft.world.item.enchantment.ItemEnchantments: plain state, nothing drawn.
package net.minecraft.world.item.enchantment;

import java.util.Map;
import java.util.Optional;
import java.util.Set;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntMaps;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;

/** The minecraft:enchantments (and stored_enchantments) component: enchantment to level. */
public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(new Object2IntOpenHashMap<>());
    public static final int MAX_LEVEL = 255;

    final Object2IntOpenHashMap<Holder<Enchantment>> enchantments;

    ItemEnchantments(Object2IntOpenHashMap<Holder<Enchantment>> enchantments) {
        this.enchantments = enchantments;
    }

    /** The level, or 0; holders of the same registry key count as the same enchantment. */
    public int getLevel(Holder<Enchantment> enchantment) {
        return levelIn(enchantments, enchantment);
    }

    /**
     * Minecraft's getLevel looks up only the exact holder it is given. This stub also counts a
     * holder with the same registry key, or with the same enchantment value, as a match.
     */
    static int levelIn(Object2IntOpenHashMap<Holder<Enchantment>> map, Holder<Enchantment> enchantment) {
        if (map.containsKey(enchantment)) {
            return map.getInt(enchantment);
        }
        Holder<Enchantment> same = sameKey(map, enchantment);
        return same == null ? 0 : map.getInt(same);
    }

    static Holder<Enchantment> sameKey(Object2IntOpenHashMap<Holder<Enchantment>> map, Holder<Enchantment> enchantment) {
        Optional<ResourceKey<Enchantment>> key = enchantment.unwrapKey();
        for (Holder<Enchantment> present : map.keySet()) {
            if (present == enchantment) {
                return present;
            }
            if (key.isPresent() && present.is(key.get())) {
                return present;
            }
            if (present.value() == enchantment.value()) {
                return present;
            }
        }
        return null;
    }

    public Set<Holder<Enchantment>> keySet() {
        return java.util.Collections.unmodifiableSet(enchantments.keySet());
    }

    public Set<Object2IntMap.Entry<Holder<Enchantment>>> entrySet() {
        return java.util.Collections.unmodifiableSet(Object2IntMaps.unmodifiable(enchantments).object2IntEntrySet());
    }

    public boolean isEmpty() {
        return enchantments.isEmpty();
    }

    @Override
    public boolean equals(Object other) {
        return other == this || (other instanceof ItemEnchantments that && enchantments.equals(that.enchantments));
    }

    @Override
    public int hashCode() {
        return enchantments.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("ItemEnchantments{");
        for (Map.Entry<Holder<Enchantment>, Integer> entry : enchantments.entrySet()) {
            text.append(entry.getKey().getRegisteredName()).append('=').append(entry.getValue()).append(' ');
        }
        return text.append('}').toString();
    }

    /** A changeable copy, turned back with toImmutable. */
    public static class Mutable {
        private final Object2IntOpenHashMap<Holder<Enchantment>> enchantments = new Object2IntOpenHashMap<>();

        public Mutable(ItemEnchantments initial) {
            enchantments.putAll(initial.enchantments);
        }

        public int getLevel(Holder<Enchantment> enchantment) {
            return levelIn(enchantments, enchantment);
        }

        /** Sets the level; 0 or less removes it. */
        public void set(Holder<Enchantment> enchantment, int level) {
            // Minecraft's set replaces only the entry for that same holder. Here an entry under
            // another holder of the same key or value is removed first, so the map keeps one entry
            // per enchantment.
            Holder<Enchantment> present = sameKey(enchantments, enchantment);
            if (present != null) {
                enchantments.removeInt(present);
            }
            if (level > 0) {
                enchantments.put(enchantment, Math.min(level, MAX_LEVEL));
            }
        }

        /** Raises the level to at least the given one. */
        public void upgrade(Holder<Enchantment> enchantment, int level) {
            if (level > 0 && level > getLevel(enchantment)) {
                set(enchantment, level);
            }
        }

        public Set<Holder<Enchantment>> keySet() {
            return enchantments.keySet();
        }

        public ItemEnchantments toImmutable() {
            return new ItemEnchantments(new Object2IntOpenHashMap<>(enchantments));
        }
    }
}
