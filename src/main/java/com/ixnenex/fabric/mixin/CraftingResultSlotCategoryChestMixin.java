/*
 * Extends the crafting result slot so that taking a crafted item from a crafting table backed by
 * nearby storage keeps the grid stocked. At HEAD of onTake the grid is snapshotted. At TAIL the
 * snapshot is compared with the grid to work out what each slot lost, which is removed from the
 * menu's chest-supplied tracker. The code then either refills the lost items from nearby category
 * chests or, for a quick craft, runs extra crafts for slots holding more than the vanilla stack
 * size. onQuickCraft and onSwapCraft set the quick-craft flags and remember the result, and the
 * finally block of the TAIL handler clears all of this per-take state.
 */
package com.ixnenex.fabric.mixin;

import com.ixnenex.crafting.CategoryChestCraftingTracker;
import com.ixnenex.crafting.CategoryChestQuickCraftingState;
import com.ixnenex.crafting.VanillaMaxStackSizeTracker;
import com.ixnenex.fabric.features.categorychest.CategoryChestInventoryUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ResultSlot.class)
public abstract class CraftingResultSlotCategoryChestMixin {

    private static final Logger LOGGER = LoggerFactory.getLogger(CraftingResultSlotCategoryChestMixin.class);
    @Shadow @Final private CraftingContainer craftSlots;
    @Shadow @Final private Player player;

    /**
     * Copies of the grid contents taken at HEAD of onTake, and read at TAIL. Null outside a take,
     * because the finally block clears it.
     */
    @Unique
    private ItemStack[] ixnenex$beforeTake;
    /**
     * Records that this slot turned on the menu's quick-crafting flag, so the finally block only
     * turns off a flag this slot set.
     */
    @Unique
    private boolean ixnenex$quickCraftingByResultSlot;
    /**
     * A copy of the result stack passed to onQuickCraft, used by the oversized pass to know which
     * item to insert.
     */
    @Unique
    private ItemStack ixnenex$lastCraftedStack = ItemStack.EMPTY;
    /**
     * The amount given to onQuickCraft, used as the output produced per craft.
     */
    @Unique
    private int ixnenex$lastCraftedAmount = 0;

    @Inject(method = "onQuickCraft(Lnet/minecraft/world/item/ItemStack;I)V", at = @At("HEAD"))
    private void ixnenex$markQuickCraft(ItemStack stack, int amount, CallbackInfo ci) {
        // Copied so that later changes to the passed stack do not alter what the oversized pass
        // inserts.
        ixnenex$lastCraftedStack = stack.isEmpty() ? ItemStack.EMPTY : stack.copy();
        ixnenex$lastCraftedAmount = amount;
        // Only amounts above 1 count as quick crafting. A single-item take leaves the flags
        // untouched.
        if (amount > 1) {
            ixnenex$quickCraftingByResultSlot = true;
            if (player.containerMenu instanceof CategoryChestQuickCraftingState state) {
                state.ixnenex$setQuickCrafting(true);
            }
        }
    }

    @Inject(method = "onSwapCraft(I)V", at = @At("HEAD"))
    private void ixnenex$markSwapCraft(int amount, CallbackInfo ci) {
        // Swap crafts set the flags but store no result, so unless onQuickCraft also ran, the
        // oversized pass finds an empty lastCraftedStack and does nothing.
        if (amount > 1) {
            ixnenex$quickCraftingByResultSlot = true;
            if (player.containerMenu instanceof CategoryChestQuickCraftingState state) {
                state.ixnenex$setQuickCrafting(true);
            }
        }
    }

    /**
     * Runs before vanilla removes ingredients, so the copies hold the grid as it was before the
     * craft. Copying keeps later grid changes out of the snapshot.
     */
    @Inject(method = "onTake", at = @At("HEAD"))
    private void ixnenex$storeBeforeTake(Player player, ItemStack crafted, CallbackInfo ci) {
        if (!CategoryChestInventoryUtil.usesNearbyCraftingStorage(player.containerMenu)) {
            return;
        }

        LOGGER.info(
                "[CategoryChestCraft][ResultSlot][onTake][HEAD] crafted={} count={}",
                crafted.getItem(),
                crafted.getCount()
        );

        if (craftSlots == null) {
            return;
        }

        int size = craftSlots.getContainerSize();
        ixnenex$beforeTake = new ItemStack[size];

        for (int i = 0; i < size; i++) {
            ItemStack stack = craftSlots.getItem(i);
            ixnenex$beforeTake[i] = stack.isEmpty() ? ItemStack.EMPTY : stack.copy();
        }
    }

    @Inject(method = "onTake", at = @At("TAIL"))
    private void ixnenex$refillFromNearbyCategoryChests(Player player, ItemStack crafted, CallbackInfo ci) {
        // The finally block resets the snapshot and flags even on an early return or an exception.
        try {
            if (player == null) {
                return;
            }
            if (player.level().isClientSide()) {
                return;
            }
            if (!(player.level() instanceof ServerLevel world)) {
                return;
            }
            if (!(player.containerMenu instanceof CraftingMenu)) {
                return;
            }
            if (!CategoryChestInventoryUtil.usesNearbyCraftingStorage(player.containerMenu)) {
                return;
            }

            ItemStack[] before = ixnenex$beforeTake;
            if (before == null || before.length == 0) {
                return;
            }

            // Taking the minimum keeps both loops in range if the grid size differs from the
            // snapshot length.
            int size = Math.min(before.length, craftSlots.getContainerSize());
            CategoryChestCraftingTracker tracker = null;
            if (player.containerMenu instanceof CategoryChestCraftingTracker t) {
                tracker = t;
            }

            boolean quickCrafting = player.containerMenu instanceof CategoryChestQuickCraftingState state
                    && state.ixnenex$isQuickCrafting();

            LOGGER.info(
                    "[CategoryChestCraft][ResultSlot][onTake][TAIL] crafted={} count={}",
                    crafted.getItem(),
                    crafted.getCount()
            );

            // This first pass charges consumption to the tracker. An emptied slot counts as 1; a
            // same-item slot that shrank counts the difference, capped at 64 (before 5, after 3
            // gives 2). Any other change counts as 0 and leaves the tracker untouched.
            for (int slot = 0; slot < size; slot++) {
                ItemStack beforeStack = before[slot];
                if (beforeStack.isEmpty()) {
                    continue;
                }

                ItemStack afterStack = craftSlots.getItem(slot);
                int consumed = 0;
                if (afterStack.isEmpty()) {
                    consumed = 1;
                } else if (ItemStack.isSameItemSameComponents(beforeStack, afterStack)
                        && afterStack.getCount() < beforeStack.getCount()) {
                    consumed = Math.min(64, beforeStack.getCount() - afterStack.getCount());
                }

                if (consumed > 0 && tracker != null) {
                    tracker.ixnenex$removeChestSupplied(slot, consumed);
                }
            }

            // Quick crafts skip the refill and instead try to finish the remaining crafts for
            // oversized slots.
            if (quickCrafting) {
                ixnenex$finishOversizedQuickCraft(player, tracker, before, size);
                return;
            }

            BlockPos center = CategoryChestInventoryUtil.getCenter(player, player.containerMenu);
            int radius = CategoryChestInventoryUtil.DEFAULT_RADIUS;

            boolean refilledAnySlot = false;

            for (int slot = 0; slot < size; slot++) {
                ItemStack beforeStack = before[slot];
                if (beforeStack.isEmpty()) {
                    continue;
                }

                // Do not auto-refill damageable items.
                if (beforeStack.isDamageableItem()) {
                    continue;
                }

                ItemStack afterStack = craftSlots.getItem(slot);

                // Same loss rule as the first pass. A slot now holding a different item, or one
                // that did not shrink, is not refilled.
                int missing;
                if (afterStack.isEmpty()) {
                    missing = 1;
                } else if (ItemStack.isSameItemSameComponents(beforeStack, afterStack)
                        && afterStack.getCount() < beforeStack.getCount()) {
                    missing = Math.min(64, beforeStack.getCount() - afterStack.getCount());
                } else {
                    continue;
                }
                if (missing <= 0) {
                    continue;
                }

                // An emptied slot may take up to the old stack's max size. A partly filled slot
                // may take only its free space, for example 4 when it holds 60 out of 64. Math.max
                // turns an over-full stack into 0 room, so that slot is skipped.
                int room;
                if (afterStack.isEmpty()) {
                    room = Math.min(missing, beforeStack.getMaxStackSize());
                } else {
                    room = Math.min(missing, Math.max(0, afterStack.getMaxStackSize() - afterStack.getCount()));
                }
                LOGGER.info(
                        "[CategoryChestCraft][Refill] slot={} item={} before={} after={} missing={} room={}",
                        slot,
                        beforeStack.getItem(),
                        beforeStack.getCount(),
                        afterStack.isEmpty() ? 0 : afterStack.getCount(),
                        missing,
                        room
                );

                if (room <= 0) {
                    continue;
                }

                int pulled = CategoryChestInventoryUtil.pullSameFromNearbyCategoryChests(
                        world,
                        center,
                        radius,
                        beforeStack,
                        room
                );
                LOGGER.info(
                        "[CategoryChestCraft][Refill] slot={} item={} pulled={} requested={}",
                        slot,
                        beforeStack.getItem(),
                        pulled,
                        room
                );
                if (pulled <= 0) {
                    continue;
                }
                // The pulled amount is recorded as chest-supplied for this slot, which the first
                // pass of later takes subtracts again.
                if (tracker != null) {
                    tracker.ixnenex$addChestSupplied(slot, pulled);
                }

                // An emptied slot gets a copy of the old stack, item and components included,
                // sized to the pulled amount. A remaining stack is grown in place and set back so
                // the container registers the change.
                if (afterStack.isEmpty()) {
                    ItemStack newStack = beforeStack.copy();
                    newStack.setCount(pulled);
                    craftSlots.setItem(slot, newStack);
                } else {
                    afterStack.grow(pulled);
                    craftSlots.setItem(slot, afterStack);
                }

                refilledAnySlot = true;
            }

            // The menu is notified once, after all slots are refilled, so the result slot is
            // recomputed.
            if (refilledAnySlot && player.containerMenu instanceof CraftingMenu craftingMenu) {
                craftingMenu.slotsChanged(craftSlots);
            }
        } finally {
            ixnenex$beforeTake = null;
            // Only clears the menu flag when this slot set it, leaving flags set elsewhere alone.
            if (ixnenex$quickCraftingByResultSlot
                    && this.player.containerMenu instanceof CategoryChestQuickCraftingState state) {
                state.ixnenex$setQuickCrafting(false);
            }
            ixnenex$quickCraftingByResultSlot = false;
            ixnenex$lastCraftedStack = ItemStack.EMPTY;
            ixnenex$lastCraftedAmount = 0;
        }
    }

    /**
     * Runs additional crafts directly when some ingredient slot held more than the vanilla max
     * before the take. The number of crafts is the lowest of what each slot's leftovers allow and
     * what the main inventory can hold of the output. For example, with 4 output per craft and
     * room for 100, output allows 25; slots left at 70 with 1 per craft and 30 with 2 per craft
     * allow 70 and 15, so 15 crafts insert 60 items.
     */
    @Unique
    private void ixnenex$finishOversizedQuickCraft(Player player,
                                                      CategoryChestCraftingTracker tracker,
                                                      ItemStack[] before,
                                                      int size) {
        ItemStack crafted = ixnenex$lastCraftedStack;
        if (crafted.isEmpty() || ixnenex$lastCraftedAmount <= 0) {
            return;
        }

        int remainingItemCapacity = ixnenex$getInsertCapacity(player.getInventory(), crafted);
        // Integer division, so room for 3 items with 4 per craft allows 0 crafts and the method
        // returns.
        int maxAdditionalCraftsByOutput = remainingItemCapacity / ixnenex$lastCraftedAmount;
        if (maxAdditionalCraftsByOutput <= 0) {
            return;
        }

        // A sentinel that survives only if no slot consumed anything, which the check further down
        // rejects.
        int additionalCrafts = Integer.MAX_VALUE;
        boolean foundOversizedSlot = false;

        for (int slot = 0; slot < size; slot++) {
            ItemStack beforeStack = before[slot];
            if (beforeStack.isEmpty()) {
                continue;
            }

            ItemStack afterStack = craftSlots.getItem(slot);
            int consumedPerCraft = ixnenex$getConsumedPerCraft(beforeStack, afterStack);
            // A slot change that cannot be read as plain consumption aborts the whole pass.
            if (consumedPerCraft < 0) {
                return;
            }
            if (consumedPerCraft == 0) {
                continue;
            }

            if (beforeStack.getCount() > ixnenex$getVanillaCraftingMax(beforeStack)) {
                foundOversizedSlot = true;
            }

            // A slot that was emptied supports no further crafts, which forces the result to 0.
            int remainingCraftsFromSlot = afterStack.isEmpty() ? 0 : afterStack.getCount() / consumedPerCraft;
            additionalCrafts = Math.min(additionalCrafts, remainingCraftsFromSlot);
        }

        if (!foundOversizedSlot) {
            return;
        }

        additionalCrafts = Math.min(additionalCrafts, maxAdditionalCraftsByOutput);
        if (additionalCrafts <= 0 || additionalCrafts == Integer.MAX_VALUE) {
            return;
        }

        int outputPerCraft = ixnenex$lastCraftedAmount;
        ItemStack toInsert = crafted.copy();
        toInsert.setCount(additionalCrafts * outputPerCraft);
        int inserted = ixnenex$insertIntoPlayerMainInventory(player.getInventory(), toInsert);
        // Whole crafts only. For example, 58 inserted at 4 per craft gives 14, and ingredients are
        // removed for those 14 alone.
        int actualAdditionalCrafts = inserted / outputPerCraft;
        if (actualAdditionalCrafts <= 0) {
            return;
        }

        for (int slot = 0; slot < size; slot++) {
            ItemStack beforeStack = before[slot];
            if (beforeStack.isEmpty()) {
                continue;
            }

            ItemStack afterStack = craftSlots.getItem(slot);
            int consumedPerCraft = ixnenex$getConsumedPerCraft(beforeStack, afterStack);
            if (consumedPerCraft <= 0) {
                continue;
            }

            int extraConsumed = actualAdditionalCrafts * consumedPerCraft;
            if (extraConsumed <= 0) {
                continue;
            }

            if (tracker != null) {
                tracker.ixnenex$removeChestSupplied(slot, extraConsumed);
            }

            // A slot that reaches zero or less is cleared. Otherwise a reduced copy is set, so the
            // container sees a new stack.
            int newCount = afterStack.getCount() - extraConsumed;
            if (newCount <= 0) {
                craftSlots.setItem(slot, ItemStack.EMPTY);
            } else {
                ItemStack reduced = afterStack.copy();
                reduced.setCount(newCount);
                craftSlots.setItem(slot, reduced);
            }
        }

        // Both containers are marked changed and the menu recomputes its result from the reduced
        // grid.
        craftSlots.setChanged();
        player.getInventory().setChanged();
        if (player.containerMenu instanceof CraftingMenu craftingMenu) {
            craftingMenu.slotsChanged(craftSlots);
        }
    }

    /**
     * Returns 0 for an empty before stack or one that did not shrink, and 1 when a single item
     * vanished. For example, 3 to 1 gives 2. It returns -1 when a larger stack vanished or the
     * item changed, for example 2 to empty.
     */
    @Unique
    private static int ixnenex$getConsumedPerCraft(ItemStack beforeStack,
                                                      ItemStack afterStack) {
        if (beforeStack.isEmpty()) {
            return 0;
        }
        if (afterStack.isEmpty()) {
            return beforeStack.getCount() == 1 ? 1 : -1;
        }
        if (!ItemStack.isSameItemSameComponents(beforeStack, afterStack)) {
            return -1;
        }
        int delta = beforeStack.getCount() - afterStack.getCount();
        return Math.max(delta, 0);
    }

    @Unique
    private static int ixnenex$getVanillaCraftingMax(ItemStack stack) {
        return VanillaMaxStackSizeTracker.get(stack.getItem());
    }

    /**
     * Sums the free space for the template across the first Inventory.INVENTORY_SIZE slots. An
     * empty slot adds the template's max stack size, and a matching stack adds its remaining room.
     */
    @Unique
    private static int ixnenex$getInsertCapacity(Inventory inventory,
                                                    ItemStack template) {
        if (template.isEmpty()) {
            return 0;
        }

        int capacity = 0;
        int size = Math.min(Inventory.INVENTORY_SIZE, inventory.getContainerSize());
        for (int slot = 0; slot < size; slot++) {
            ItemStack existing = inventory.getItem(slot);
            if (existing.isEmpty()) {
                capacity += template.getMaxStackSize();
            } else if (ItemStack.isSameItemSameComponents(existing, template)) {
                int room = existing.getMaxStackSize() - existing.getCount();
                if (room > 0) {
                    capacity += room;
                }
            }
        }
        return capacity;
    }

    /**
     * Shrinks the caller's stack as it moves items and returns the total moved. Matching stacks
     * are topped up first, then empty slots are filled at up to the max stack size each. For
     * example, 70 items with one stack at 50 of 64 move 14, then 56 into an empty slot.
     */
    @Unique
    private static int ixnenex$insertIntoPlayerMainInventory(Inventory inventory,
                                                                ItemStack from) {
        if (from.isEmpty()) {
            return 0;
        }

        int insertedTotal = 0;
        int size = Math.min(Inventory.INVENTORY_SIZE, inventory.getContainerSize());

        for (int slot = 0; slot < size && !from.isEmpty(); slot++) {
            ItemStack existing = inventory.getItem(slot);
            if (existing.isEmpty() || !ItemStack.isSameItemSameComponents(existing, from)) {
                continue;
            }

            int room = existing.getMaxStackSize() - existing.getCount();
            if (room <= 0) {
                continue;
            }

            int moved = Math.min(room, from.getCount());
            existing.grow(moved);
            from.shrink(moved);
            inventory.setItem(slot, existing);
            insertedTotal += moved;
        }

        for (int slot = 0; slot < size && !from.isEmpty(); slot++) {
            ItemStack existing = inventory.getItem(slot);
            if (!existing.isEmpty()) {
                continue;
            }

            int moved = Math.min(from.getCount(), from.getMaxStackSize());
            ItemStack copy = from.copyWithCount(moved);
            from.shrink(moved);
            inventory.setItem(slot, copy);
            insertedTotal += moved;
        }

        return insertedTotal;
    }
}
