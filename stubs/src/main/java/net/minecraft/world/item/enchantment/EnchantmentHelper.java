// Stand-in for Minecraft 26.1 net.minecraft.world.item.enchantment.EnchantmentHelper: plain state, nothing drawn.
package net.minecraft.world.item.enchantment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Reading and writing a stack's enchantments, the few vanilla effects the runs touch (Unbreaking,
 * Lure, Luck of the Sea, Sharpness, Fire Aspect), and the enchanting table's cost and offer rolls.
 */
public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    public static int getItemEnchantmentLevel(Holder<Enchantment> enchantment, ItemStack stack) {
        return stack.getEnchantments().getLevel(enchantment);
    }

    /** The level on the stack of the enchantment with this key, found by key (no registry needed). */
    public static int getLevelByKey(ResourceKey<Enchantment> key, ItemStack stack) {
        for (Holder<Enchantment> holder : stack.getEnchantments().keySet()) {
            if (holder.is(key)) {
                return stack.getEnchantments().getLevel(holder);
            }
        }
        return 0;
    }

    public static DataComponentType<ItemEnchantments> getComponentType(ItemStack stack) {
        return stack.is(Items.ENCHANTED_BOOK) ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS;
    }

    /** The enchantments an anvil or grindstone works with: stored ones for an enchanted book. */
    public static ItemEnchantments getEnchantmentsForCrafting(ItemStack stack) {
        return stack.getOrDefault(getComponentType(stack), ItemEnchantments.EMPTY);
    }

    public static void setEnchantments(ItemStack stack, ItemEnchantments enchantments) {
        stack.set(getComponentType(stack), enchantments);
    }

    public static ItemEnchantments updateEnchantments(ItemStack stack, Consumer<ItemEnchantments.Mutable> updater) {
        DataComponentType<ItemEnchantments> type = getComponentType(stack);
        ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(stack.getOrDefault(type, ItemEnchantments.EMPTY));
        updater.accept(mutable);
        ItemEnchantments result = mutable.toImmutable();
        stack.set(type, result);
        return result;
    }

    /** Unbreaking: each point of damage is spared with chance level/(level+1). */
    public static int processDurabilityChange(ServerLevel level, ItemStack stack, int damage) {
        int unbreaking = getLevelByKey(Enchantments.UNBREAKING, stack);
        if (unbreaking <= 0) {
            return damage;
        }
        RandomSource random = level != null ? level.getRandom() : RandomSource.create();
        int kept = 0;
        for (int i = 0; i < damage; i++) {
            if (random.nextInt(unbreaking + 1) == 0) {
                kept++;
            }
        }
        return kept;
    }

    /** Lure: 5 seconds less waiting per level. */
    public static float getFishingTimeReduction(ServerLevel level, ItemStack rod, Entity fisher) {
        return 5.0F * getLevelByKey(Enchantments.LURE, rod);
    }

    /** Luck of the Sea: +1 fishing luck per level. */
    public static int getFishingLuckBonus(ServerLevel level, ItemStack rod, Entity fisher) {
        return getLevelByKey(Enchantments.LUCK_OF_THE_SEA, rod);
    }

    /** Sharpness: +0.5 per level, +0.5. */
    public static float modifyDamage(ServerLevel level, ItemStack weapon, Entity target, DamageSource source, float damage) {
        int sharpness = getLevelByKey(Enchantments.SHARPNESS, weapon);
        return sharpness > 0 ? damage + 0.5F * sharpness + 0.5F : damage;
    }

    /** Fire Aspect on the attacker's main hand sets the target on fire for 4 seconds per level. */
    public static void doPostAttackEffects(ServerLevel level, Entity target, DamageSource source) {
        if (source.getEntity() instanceof LivingEntity attacker) {
            int fireAspect = getLevelByKey(Enchantments.FIRE_ASPECT, attacker.getMainHandItem());
            if (fireAspect > 0) {
                target.igniteForSeconds(4.0F * fireAspect);
            }
        }
    }

    // --- enchanting table ---

    /** The level cost shown on a table button (slot 0-2) for the bookshelf count. */
    public static int getEnchantmentCost(RandomSource random, int slot, int bookshelves, ItemStack stack) {
        if (stack.get(DataComponents.ENCHANTABLE) == null) {
            return 0;
        }
        int shelves = Math.min(bookshelves, 15);
        int base = random.nextInt(8) + 1 + (shelves >> 1) + random.nextInt(shelves + 1);
        if (slot == 0) {
            return Math.max(base / 3, 1);
        }
        return slot == 1 ? base * 2 / 3 + 1 : Math.max(base, shelves * 2);
    }

    /** Rolls the enchantments for a table cost: one weighted pick, then more while a roll under the level succeeds. */
    public static List<EnchantmentInstance> selectEnchantment(RandomSource random, ItemStack stack, int level, Stream<Holder<Enchantment>> possible) {
        List<EnchantmentInstance> chosen = new ArrayList<>();
        Enchantable enchantable = stack.get(DataComponents.ENCHANTABLE);
        if (enchantable == null) {
            return chosen;
        }
        int quarter = enchantable.value() / 4 + 1;
        level += 1 + random.nextInt(quarter) + random.nextInt(quarter);
        float spread = (random.nextFloat() + random.nextFloat() - 1.0F) * 0.15F;
        level = Math.max(1, Math.round(level + level * spread));
        List<EnchantmentInstance> available = getAvailableEnchantmentResults(level, stack, possible);
        EnchantmentInstance first = pickWeighted(random, available);
        if (first == null) {
            return chosen;
        }
        chosen.add(first);
        while (random.nextInt(50) <= level) {
            filterCompatibleEnchantments(available, chosen.get(chosen.size() - 1));
            EnchantmentInstance next = pickWeighted(random, available);
            if (next == null) {
                break;
            }
            chosen.add(next);
            level /= 2;
        }
        return chosen;
    }

    /** Drops the offers that cannot go with the picked enchantment (and the picked one itself). */
    public static void filterCompatibleEnchantments(List<EnchantmentInstance> offers, EnchantmentInstance picked) {
        offers.removeIf(offer -> !Enchantment.areCompatible(picked.enchantment(), offer.enchantment()));
    }

    /** For each enchantment the item (or a book) takes, the highest level whose cost range holds the level. */
    public static List<EnchantmentInstance> getAvailableEnchantmentResults(int level, ItemStack stack, Stream<Holder<Enchantment>> possible) {
        List<EnchantmentInstance> results = new ArrayList<>();
        boolean book = stack.is(Items.BOOK);
        Iterator<Holder<Enchantment>> it = possible.iterator();
        while (it.hasNext()) {
            Holder<Enchantment> holder = it.next();
            Enchantment enchantment = holder.value();
            if (!book && !enchantment.isPrimaryItem(stack)) {
                continue;
            }
            for (int lvl = enchantment.getMaxLevel(); lvl >= enchantment.getMinLevel(); lvl--) {
                if (level >= enchantment.getMinCost(lvl) && level <= enchantment.getMaxCost(lvl)) {
                    results.add(new EnchantmentInstance(holder, lvl));
                    break;
                }
            }
        }
        return results;
    }

    private static EnchantmentInstance pickWeighted(RandomSource random, List<EnchantmentInstance> offers) {
        int total = 0;
        for (EnchantmentInstance offer : offers) {
            total += Math.max(0, offer.weight());
        }
        if (total <= 0) {
            return null;
        }
        int roll = random.nextInt(total);
        for (EnchantmentInstance offer : offers) {
            roll -= Math.max(0, offer.weight());
            if (roll < 0) {
                return offer;
            }
        }
        return null;
    }
}
