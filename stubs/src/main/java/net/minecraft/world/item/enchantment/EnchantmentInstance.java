// Stand-in for Minecraft 26.1 net.minecraft.world.item.enchantment.EnchantmentInstance: plain state, nothing drawn.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;

/** An enchantment at a level, as offered or chosen by the enchanting table. */
public record EnchantmentInstance(Holder<Enchantment> enchantment, int level) {
    public int weight() {
        return enchantment.value().getWeight();
    }
}
