/*
 * Rolls config-defined bonus items for a fishing catch, scaling each rule's chance and count by
 * the Luck of the Sea level of the rod used.
 */
package com.ixnenex.fabric.features.autofishingrod;

import com.ixnenex.config.IxneNexConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

/**
 * Config-driven extra drops.
 */
public final class FishPlusExtras {
    private FishPlusExtras() {}

    public static List<ItemStack> generateExtraDrops(ServerLevel level, ItemStack usedItem) {
        Registry<Enchantment> enchantments = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        // A registry without Luck of the Sea, or an unenchanted rod, yields 0.
        int luck = enchantments.get(Enchantments.LUCK_OF_THE_SEA)
                .map(holder -> EnchantmentHelper.getItemEnchantmentLevel(holder, usedItem))
                .orElse(0);
        return generateExtraDrops(luck, level.getRandom());
    }

    public static List<ItemStack> generateExtraDrops(int luck, RandomSource random) {
        int safeLuck = Math.max(0, luck);
        List<ItemStack> out = new ArrayList<>();

        for (IxneNexConfig.FishPlusExtraDropRule rule : IxneNexConfig.fishPlusExtraDrops()) {
            // Each rule rolls on its own; with chance 0.1 and luck 2 the chance becomes 0.1 × 3 =
            // 0.3, and anything above 1.0 is capped so the item always drops.
            double multiplier = 1.0 + safeLuck;
            double chance = rule.chance() * multiplier;
            if (chance <= 0.0) continue;

            // Clamp to 100%.
            if (chance > 1.0) chance = 1.0;

            // The roll and the count draw come before the item lookup, so a rule with an unknown
            // id still uses up random numbers but adds nothing.
            if (random.nextDouble() >= chance) continue;

            int min = rule.minCount();
            int max = rule.maxCount();
            // With min 1, max 3 and luck 2 the count is 1 to 3 plus 2, giving 3 to 5; the floor of
            // 1 keeps zero or negative counts from making an empty stack.
            int count = nextIntInclusive(random, min, max);

            // Luck also raises the amount.
            count = Math.max(1, count + safeLuck);

            Identifier id = rule.itemId();
            if (id == null) continue;
            Item item = BuiltInRegistries.ITEM.getOptional(id).orElse(null);
            if (item == null) continue;

            out.add(new ItemStack(item, count));
        }

        return out;
    }

    /**
     * Draws uniformly from min to max inclusive; min 2 and max 4 give bound 3 and results 2 to 4,
     * while an equal or reversed range returns min.
     */
    private static int nextIntInclusive(RandomSource random, int min, int max) {
        if (min >= max) {
            return min;
        }
        int bound = max - min + 1;
        return min + random.nextInt(bound);
    }
}
