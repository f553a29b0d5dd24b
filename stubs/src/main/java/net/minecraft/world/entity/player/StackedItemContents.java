// Stand-in for Minecraft 26.1 net.minecraft.world.entity.player.StackedItemContents: counts items by kind and tells whether ingredients can be met.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public class StackedItemContents {
    private final Map<Item, Integer> amounts = new LinkedHashMap<>();

    /** Counts a stack that is not damaged, enchanted or renamed. */
    public void accountSimpleStack(ItemStack stack) {
        if (Inventory.isUsableForCrafting(stack)) {
            this.accountStack(stack);
        }
    }

    public void accountStack(ItemStack stack) {
        this.accountStack(stack, stack.getMaxStackSize());
    }

    public void accountStack(ItemStack stack, int maxCount) {
        if (!stack.isEmpty()) {
            int count = Math.min(maxCount, stack.getCount());
            this.amounts.merge(stack.getItem(), count, Integer::sum);
        }
    }

    /** Whether the counted items cover every ingredient once. */
    public boolean canCraft(List<Ingredient> ingredients) {
        return this.canCraft(ingredients, 1);
    }

    /** Whether the counted items cover every ingredient the given number of times. */
    public boolean canCraft(List<Ingredient> ingredients, int times) {
        List<Ingredient> needed = new ArrayList<>();
        for (Ingredient ingredient : ingredients) {
            if (ingredient != null) {
                for (int i = 0; i < times; i++) {
                    needed.add(ingredient);
                }
            }
        }
        return this.assign(needed, 0, new LinkedHashMap<>(this.amounts));
    }

    /** The most times (up to max) the ingredients can be met. */
    public int getBiggestCraftableStack(List<Ingredient> ingredients, int max) {
        int times = 0;
        while (times < max && this.canCraft(ingredients, times + 1)) {
            times++;
        }
        return times;
    }

    private boolean assign(List<Ingredient> needed, int index, Map<Item, Integer> left) {
        if (index == needed.size()) {
            return true;
        }
        Ingredient ingredient = needed.get(index);
        for (Map.Entry<Item, Integer> entry : left.entrySet()) {
            if (entry.getValue() > 0 && ingredient.test(new ItemStack(entry.getKey()))) {
                entry.setValue(entry.getValue() - 1);
                boolean ok = this.assign(needed, index + 1, left);
                entry.setValue(entry.getValue() + 1);
                if (ok) {
                    return true;
                }
            }
        }
        return false;
    }
}
