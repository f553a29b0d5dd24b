// Stand-in for Minecraft 26.1 net.minecraft.world.inventory.AnvilMenu: rename, combine two like items or an item and a book, merge enchantments.
package net.minecraft.world.inventory;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.state.BlockState;

import standin.host.LoaderHooks;

public class AnvilMenu extends ItemCombinerMenu {
    public static final int MAX_NAME_LENGTH = 50;
    private int repairItemCountCost;
    private String itemName;
    private final DataSlot cost = DataSlot.standalone();

    /** Client side: the mirror of a server menu. */
    public AnvilMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, ContainerLevelAccess.NULL);
    }

    public AnvilMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.ANVIL, containerId, inventory, access);
        addDataSlot(cost);
    }

    /** No anvil block is registered in the stand-in; any placed block serves. */
    @Override
    protected boolean isValidBlock(BlockState state) {
        return !state.isAir();
    }

    @Override
    protected boolean mayPickup(Player player, boolean hasStack) {
        return (player.hasInfiniteMaterials() || player.experienceLevel >= cost.get()) && cost.get() > 0;
    }

    @Override
    protected void onTake(Player player, ItemStack stack) {
        // Unlike Minecraft, taking the output here never damages or breaks the anvil and plays no
        // sound, and the levels are subtracted directly rather than through the player's
        // experience-level method.
        if (!player.hasInfiniteMaterials()) {
            player.experienceLevel = Math.max(0, player.experienceLevel - cost.get());
        }
        inputSlots.setItem(0, ItemStack.EMPTY);
        if (repairItemCountCost > 0) {
            ItemStack right = inputSlots.getItem(1);
            if (!right.isEmpty() && right.getCount() > repairItemCountCost) {
                right.shrink(repairItemCountCost);
                inputSlots.setItem(1, right);
            } else {
                inputSlots.setItem(1, ItemStack.EMPTY);
            }
        } else {
            inputSlots.setItem(1, ItemStack.EMPTY);
        }
        cost.set(0);
        inputSlots.setChanged();
    }

    /** Computes the output; the loader (NeoForge's AnvilUpdateEvent) may decide it first. */
    @Override
    public void createResult() {
        ItemStack left = inputSlots.getItem(0);
        ItemStack right = inputSlots.getItem(1);
        cost.set(1);
        repairItemCountCost = 0;
        if (left.isEmpty()) {
            resultSlots.setItem(0, ItemStack.EMPTY);
            cost.set(0);
            broadcastChanges();
            return;
        }
        long baseCost = (long) left.getOrDefault(DataComponents.REPAIR_COST, 0)
                + (right.isEmpty() ? 0 : right.getOrDefault(DataComponents.REPAIR_COST, 0));
        LoaderHooks.AnvilOutcome outcome = LoaderHooks.current().anvilUpdate(this, left, right, itemName, baseCost, player);
        if (outcome != null) {
            if (outcome.cancelled()) {
                resultSlots.setItem(0, ItemStack.EMPTY);
                cost.set(0);
                broadcastChanges();
                return;
            }
            if (!outcome.output().isEmpty()) {
                resultSlots.setItem(0, outcome.output());
                cost.set((int) Math.min(Integer.MAX_VALUE, outcome.cost()));
                repairItemCountCost = outcome.materialCost();
                broadcastChanges();
                return;
            }
        }

        ItemStack result = left.copy();
        ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(EnchantmentHelper.getEnchantmentsForCrafting(result));
        int extraCost = 0;
        int renameCost = 0;
        boolean failed = false;
        if (!right.isEmpty()) {
            boolean book = right.is(Items.ENCHANTED_BOOK);
            // Unlike Minecraft, a right item that is only the left item's repair material does not
            // repair it here, and such a pair fails; repairItemCountCost is set only from a loader
            // outcome.
            if (!book && (!result.is(right.getItem()) || !result.isDamageableItem())) {
                failed = true;
            } else {
                if (result.isDamageableItem() && !book) {
                    int max = result.getMaxDamage();
                    int combined = (max - left.getDamageValue()) + (max - right.getDamageValue()) + max * 12 / 100;
                    int newDamage = Math.max(0, max - combined);
                    if (newDamage < result.getDamageValue()) {
                        result.setDamageValue(newDamage);
                        extraCost += 2;
                    }
                }
                boolean anyApplied = false;
                boolean anyRefused = false;
                for (Object2IntMap.Entry<Holder<Enchantment>> entry : EnchantmentHelper.getEnchantmentsForCrafting(right).entrySet()) {
                    Holder<Enchantment> holder = entry.getKey();
                    int rightLevel = entry.getIntValue();
                    int leftLevel = enchantments.getLevel(holder);
                    int level = leftLevel == rightLevel ? rightLevel + 1 : Math.max(rightLevel, leftLevel);
                    boolean fits = player.hasInfiniteMaterials() || left.is(Items.ENCHANTED_BOOK) || left.supportsEnchantment(holder);
                    for (Holder<Enchantment> other : enchantments.keySet()) {
                        if (!other.equals(holder) && !Enchantment.areCompatible(holder, other)) {
                            fits = false;
                            extraCost++;
                        }
                    }
                    if (!fits) {
                        anyRefused = true;
                        continue;
                    }
                    anyApplied = true;
                    level = Math.min(level, holder.value().getMaxLevel());
                    enchantments.set(holder, level);
                    int anvilCost = holder.value().getAnvilCost();
                    if (book) {
                        anvilCost = Math.max(1, anvilCost / 2);
                    }
                    extraCost += anvilCost * level;
                }
                if (anyRefused && !anyApplied) {
                    failed = true;
                }
            }
        }
        if (failed) {
            resultSlots.setItem(0, ItemStack.EMPTY);
            cost.set(0);
            broadcastChanges();
            return;
        }
        if (itemName != null && !itemName.isBlank()) {
            if (!itemName.equals(left.getHoverName().getString())) {
                renameCost = 1;
                extraCost += renameCost;
                result.set(DataComponents.CUSTOM_NAME, Component.literal(itemName));
            }
        } else if (left.has(DataComponents.CUSTOM_NAME)) {
            renameCost = 1;
            extraCost += renameCost;
            result.remove(DataComponents.CUSTOM_NAME);
        }
        int total = (int) Math.min(Integer.MAX_VALUE, baseCost + extraCost);
        cost.set(total);
        if (extraCost <= 0) {
            result = ItemStack.EMPTY;
        }
        if (renameCost == extraCost && renameCost > 0 && cost.get() >= 40) {
            cost.set(39);
        }
        if (cost.get() >= 40 && !player.hasInfiniteMaterials()) {
            result = ItemStack.EMPTY;
        }
        if (!result.isEmpty()) {
            int repairCost = Math.max(result.getOrDefault(DataComponents.REPAIR_COST, 0),
                    right.isEmpty() ? 0 : right.getOrDefault(DataComponents.REPAIR_COST, 0));
            if (renameCost != extraCost || renameCost == 0) {
                repairCost = calculateIncreasedRepairCost(repairCost);
            }
            result.set(DataComponents.REPAIR_COST, repairCost);
            EnchantmentHelper.setEnchantments(result, enchantments.toImmutable());
        }
        resultSlots.setItem(0, result);
        broadcastChanges();
    }

    public int getCost() {
        return cost.get();
    }

    public static int calculateIncreasedRepairCost(int cost) {
        return (int) Math.min((long) cost * 2L + 1L, Integer.MAX_VALUE);
    }

    /** Sets the name typed in the anvil; returns whether it was accepted. */
    public boolean setItemName(String name) {
        // Minecraft strips disallowed characters from the typed name before checking its length;
        // this stub checks and stores the string as given.
        if (name != null && name.length() > MAX_NAME_LENGTH) {
            return false;
        }
        if (name != null && name.equals(itemName)) {
            return false;
        }
        itemName = name;
        if (getSlot(2).hasItem()) {
            ItemStack result = getSlot(2).getItem();
            if (name == null || name.isBlank()) {
                result.remove(DataComponents.CUSTOM_NAME);
            } else {
                result.set(DataComponents.CUSTOM_NAME, Component.literal(name));
            }
        }
        createResult();
        return true;
    }
}
