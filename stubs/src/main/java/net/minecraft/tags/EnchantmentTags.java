// Stand-in for Minecraft 26.1 net.minecraft.tags.EnchantmentTags: the enchantment tags the mod names.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * Only two keys exist here, out of Minecraft's many enchantment tags.
 */
public final class EnchantmentTags {
    public static final TagKey<Enchantment> CURSE = bind("curse");
    public static final TagKey<Enchantment> IN_ENCHANTING_TABLE = bind("in_enchanting_table");

    private EnchantmentTags() {
    }

    private static TagKey<Enchantment> bind(String name) {
        return TagKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(name));
    }
}
