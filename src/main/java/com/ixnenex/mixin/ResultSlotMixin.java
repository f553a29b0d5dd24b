/*
 * Extends the crafting result slot so that a grid fed from nearby storages stays stocked. At the
 * head of onTake it snapshots every grid slot. At the tail it compares the grid against that
 * snapshot and tells the menu's chest-supplied tracker how many units each slot lost. It then
 * either tops each slot back up from nearby storages or, when the menu is flagged as
 * quick-crafting, repeats the craft in bulk for grids holding more than their vanilla limit.
 * onQuickCraft and onSwapCraft run before onTake and record the flag and crafted template, and a
 * finally block clears all of this per-take state.
 */
package com.ixnenex.mixin;

import com.ixnenex.crafting.CategoryChestCraftingTracker;
import com.ixnenex.crafting.CategoryChestQuickCraftingState;
import com.ixnenex.crafting.NearbyCraftingInventoryUtil;
import com.ixnenex.crafting.VanillaMaxStackSizeTracker;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.item.ItemResource;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ResultSlot.class)
public abstract class ResultSlotMixin {
    @Shadow @Final private Player player;
    @Shadow @Final private CraftingContainer craftSlots;

    /**
     * Copies of each grid slot taken at the head of onTake. It is null outside a take and reset in
     * the finally block, so a stale snapshot never feeds a later take.
     */
    @Unique private ItemStack[] ixnenex$beforeTake;
    @Unique private boolean ixnenex$quickCrafting;
    /**
     * Set only when this slot itself switched the menu's quick-crafting state on, so the finally
     * block turns off only a state this slot owns.
     */
    @Unique private boolean ixnenex$quickCraftingByResultSlot;
    /**
     * Copy of the stack and output count last reported to onQuickCraft; the bulk quick-craft uses
     * them to size and insert the extra output.
     */
    @Unique private ItemStack ixnenex$lastCraftedStack = ItemStack.EMPTY;
    @Unique private int ixnenex$lastCraftedAmount;

    @Inject(method = "onQuickCraft(Lnet/minecraft/world/item/ItemStack;I)V", at = @At("HEAD"))
    private void ixnenex$markQuickCraft(ItemStack stack, int amount, CallbackInfo ci) {
        this.ixnenex$quickCrafting = true;
        this.ixnenex$lastCraftedStack = stack.isEmpty() ? ItemStack.EMPTY : stack.copy();
        this.ixnenex$lastCraftedAmount = amount;
        // Only amounts above 1 flag the menu as quick-crafting; a single-item take keeps the
        // normal refill path in onTake.
        if (amount > 1) {
            this.ixnenex$quickCraftingByResultSlot = true;
            if (this.player.containerMenu instanceof CategoryChestQuickCraftingState state) {
                state.ixnenex$setQuickCrafting(true);
            }
        }
    }

    /**
     * Swap crafts flag quick-crafting the same way but record no crafted stack. Unless
     * onQuickCraft also ran for this take, the bulk path sees an empty template and returns.
     */
    @Inject(method = "onSwapCraft(I)V", at = @At("HEAD"))
    private void ixnenex$markSwapCraft(int amount, CallbackInfo ci) {
        this.ixnenex$quickCrafting = true;
        if (amount > 1) {
            this.ixnenex$quickCraftingByResultSlot = true;
            if (this.player.containerMenu instanceof CategoryChestQuickCraftingState state) {
                state.ixnenex$setQuickCrafting(true);
            }
        }
    }

    @Inject(method = "onTake(Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/item/ItemStack;)V", at = @At("HEAD"))
    private void ixnenex$storeBeforeTake(Player player, ItemStack crafted, CallbackInfo ci) {
        // Copies are taken because the grid's stacks can be shrunk in place during onTake, which
        // would otherwise change the snapshot too.
        int size = this.craftSlots.getContainerSize();
        this.ixnenex$beforeTake = new ItemStack[size];
        for (int i = 0; i < size; ++i) {
            ItemStack stack = this.craftSlots.getItem(i);
            this.ixnenex$beforeTake[i] = stack.isEmpty() ? ItemStack.EMPTY : stack.copy();
        }
    }

    @Inject(method = "onTake(Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/item/ItemStack;)V", at = @At("TAIL"))
    private void ixnenex$refillFromNearbyCategoryChests(Player player, ItemStack crafted, CallbackInfo ci) {
        try {
            if (player == null) {
                return;
            }
            if (player.level().isClientSide()) {
                return;
            }
            if (!(player.level() instanceof ServerLevel level)) {
                return;
            }

            if (!(player.containerMenu instanceof CraftingMenu)) {
                return;
            }
            if (!NearbyCraftingInventoryUtil.usesNearbyCraftingStorage(player.containerMenu)) {
                return;
            }

            // A null snapshot means the head injection did not run for this take, so there is
            // nothing to compare against.
            ItemStack[] before = this.ixnenex$beforeTake;
            if (before == null || before.length == 0) {
                return;
            }

            CategoryChestCraftingTracker tracker = null;
            if (player.containerMenu instanceof CategoryChestCraftingTracker t) {
                tracker = t;
            }
            // The quick-craft flag is read from the menu, not from this slot's own fields.
            boolean quickCrafting = player.containerMenu instanceof CategoryChestQuickCraftingState state
                && state.ixnenex$isQuickCrafting();

            int size = Math.min(before.length, this.craftSlots.getContainerSize());

            // First: untrack chest-supplied units that were consumed by this craft action.
            for (int slot = 0; slot < size; ++slot) {
                ItemStack beforeStack = before[slot];
                if (beforeStack.isEmpty()) {
                    continue;
                }
                ItemStack afterStack = this.craftSlots.getItem(slot);
                int consumed = 0;
                // An emptied slot counts as one unit consumed, whatever it held before. A shrunk
                // slot of the same item counts the difference, capped at 64, and a slot now
                // holding a different item counts as nothing.
                if (afterStack.isEmpty()) {
                    consumed = 1;
                } else if (ItemStack.isSameItemSameComponents(beforeStack, afterStack)) {
                    if (afterStack.getCount() < beforeStack.getCount()) {
                        consumed = Math.min(64, beforeStack.getCount() - afterStack.getCount());
                    }
                }

                if (consumed <= 0) {
                    continue;
                }
                if (tracker != null) {
                    tracker.ixnenex$removeChestSupplied(slot, consumed);
                }
            }

            // Quick-crafting skips the refill entirely; the bulk path consumes more of the grid
            // instead.
            if (quickCrafting) {
                ixnenex$finishOversizedQuickCraft(player, tracker, before, size);
                return;
            }

            // Second: top each slot back up from nearby chests within a fixed radius.
            BlockPos center = NearbyCraftingInventoryUtil.getCenter(player, player.containerMenu);
            int radius = NearbyCraftingInventoryUtil.DEFAULT_RADIUS;

            boolean refilledAnySlot = false;

            for (int slot = 0; slot < size; ++slot) {
                ItemStack beforeStack = before[slot];
                if (beforeStack.isEmpty()) {
                    continue;
                }

                // Do not auto-refill damageable items such as tools and weapons.
                if (beforeStack.isDamageableItem()) {
                    continue;
                }

                ItemStack afterStack = this.craftSlots.getItem(slot);

                // Example: a slot that went from 3 sticks to 2 gives missing 1 and room min(1, 64
                // - 2) = 1, and a pull of 1 restores it to 3.
                int missing = 0;
                if (afterStack.isEmpty()) {
                    missing = 1;
                } else if (ItemStack.isSameItemSameComponents(beforeStack, afterStack)) {
                    if (afterStack.getCount() >= beforeStack.getCount()) {
                        continue;
                    }
                    missing = Math.min(64, beforeStack.getCount() - afterStack.getCount());
                } else {
                    continue;
                }

                if (missing <= 0) {
                    continue;
                }

                // An empty slot is capped by the snapshot's max stack size, a filled one by its
                // own remaining space.
                int room;
                if (afterStack.isEmpty()) {
                    room = Math.min(missing, beforeStack.getMaxStackSize());
                } else {
                    room = Math.min(missing, Math.max(0, afterStack.getMaxStackSize() - afterStack.getCount()));
                }
                if (room <= 0) {
                    continue;
                }

                // The request key is a one-item copy of the snapshot, so the pull matches the same
                // item and components.
                ItemStack template = beforeStack.copy();
                template.setCount(1);
                ItemResource resource = ItemResource.of(template);
                if (resource.isEmpty()) {
                    continue;
                }

                int pulled = NearbyCraftingInventoryUtil.pullFromNearbyCraftingStorages(level, center, radius, resource, room);
                if (pulled <= 0) {
                    continue;
                }

                // Pulled units are recorded per grid slot so they can later be untracked when
                // consumed or returned when the grid is cleared.
                if (tracker != null) {
                    tracker.ixnenex$addChestSupplied(slot, pulled);
                }

                // An emptied slot gets a fresh copy of the snapshot sized to the pull. Otherwise
                // the live stack is grown and set back so the container registers the change.
                if (afterStack.isEmpty()) {
                    ItemStack newStack = beforeStack.copy();
                    newStack.setCount(pulled);
                    this.craftSlots.setItem(slot, newStack);
                } else {
                    afterStack.grow(pulled);
                    this.craftSlots.setItem(slot, afterStack);
                }

                refilledAnySlot = true;
            }

            if (!refilledAnySlot) {
                return;
            }

            // Notify crafting menu so the result can update if recipe requirements are now satisfied.
            if (player.containerMenu instanceof CraftingMenu craftingMenu) {
                craftingMenu.slotsChanged(this.craftSlots);
            }
        } finally {
            // Runs on every exit, including the early returns, so neither the menu's
            // quick-crafting state nor the per-take fields carry into the next take.
            if (this.ixnenex$quickCraftingByResultSlot
                && this.player.containerMenu instanceof CategoryChestQuickCraftingState state) {
                state.ixnenex$setQuickCrafting(false);
            }
            this.ixnenex$beforeTake = null;
            this.ixnenex$quickCrafting = false;
            this.ixnenex$quickCraftingByResultSlot = false;
            this.ixnenex$lastCraftedStack = ItemStack.EMPTY;
            this.ixnenex$lastCraftedAmount = 0;
        }
    }

    /**
     * Repeats the craft as many extra times as the grid and the player's main inventory allow, but
     * only when some consuming slot held more than its vanilla limit before the take. The number
     * of extra crafts is the smallest, across consuming slots, of remaining count divided by
     * per-craft use, capped by inventory capacity divided by output per craft. Example: 128 planks
     * before and 127 after, with a limit of 64, gives 1 per craft and 127 more crafts. Output 4
     * with room for 2304 items caps at 576, so 508 items are inserted and the slot empties.
     */
    @Unique
    private void ixnenex$finishOversizedQuickCraft(
        Player player,
        CategoryChestCraftingTracker tracker,
        ItemStack[] before,
        int size
    ) {
        ItemStack crafted = this.ixnenex$lastCraftedStack;
        if (crafted == null || crafted.isEmpty()) {
            return;
        }
        if (this.ixnenex$lastCraftedAmount <= 0) {
            return;
        }

        // The extra output goes straight into the first Inventory.INVENTORY_SIZE slots, so crafts
        // are bounded by the space there.
        int remainingItemCapacity = ixnenex$getInsertCapacity(player.getInventory(), crafted);
        int maxAdditionalCraftsByOutput = remainingItemCapacity / this.ixnenex$lastCraftedAmount;
        if (maxAdditionalCraftsByOutput <= 0) {
            return;
        }

        int additionalCrafts = Integer.MAX_VALUE;
        boolean foundOversizedSlot = false;

        for (int slot = 0; slot < size; ++slot) {
            ItemStack beforeStack = before[slot];
            if (beforeStack.isEmpty()) {
                continue;
            }

            ItemStack afterStack = this.craftSlots.getItem(slot);
            int consumedPerCraft = ixnenex$getConsumedPerCraft(beforeStack, afterStack);
            // A value of -1 means a slot emptied from more than one item or now holds a different
            // item, so the per-craft use cannot be derived.
            if (consumedPerCraft < 0) {
                return; // Bail safely if the craft grid changed in an unexpected way.
            }
            if (consumedPerCraft == 0) {
                continue;
            }

            if (beforeStack.getCount() > ixnenex$getVanillaCraftingMax(beforeStack.getItem())) {
                foundOversizedSlot = true;
            }

            // A slot that emptied allows no more crafts, which drives additionalCrafts to 0.
            int remainingCraftsFromSlot = afterStack.isEmpty() ? 0 : (afterStack.getCount() / consumedPerCraft);
            additionalCrafts = Math.min(additionalCrafts, remainingCraftsFromSlot);
        }

        if (!foundOversizedSlot) {
            return; // Leave normal quick-craft behavior alone when no slot is above its vanilla max stack size.
        }

        additionalCrafts = Math.min(additionalCrafts, maxAdditionalCraftsByOutput);
        // MAX_VALUE survives only if no slot was consumed, leaving nothing to repeat.
        if (additionalCrafts <= 0 || additionalCrafts == Integer.MAX_VALUE) {
            return;
        }

        int outputPerCraft = this.ixnenex$lastCraftedAmount;
        int requestedOutput = additionalCrafts * outputPerCraft;
        ItemStack toInsert = crafted.copy();
        toInsert.setCount(requestedOutput);
        int inserted = ixnenex$insertIntoPlayerMainInventory(player.getInventory(), toInsert);
        // Only whole crafts are charged to the grid: inserted items divided by output per craft.
        int actualAdditionalCrafts = inserted / outputPerCraft;
        if (actualAdditionalCrafts <= 0) {
            return;
        }

        // Each consuming slot loses the extra crafts times its per-craft use, and the tracker is
        // told the same count.
        for (int slot = 0; slot < size; ++slot) {
            ItemStack beforeStack = before[slot];
            if (beforeStack.isEmpty()) {
                continue;
            }

            ItemStack afterStack = this.craftSlots.getItem(slot);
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

            int newCount = afterStack.getCount() - extraConsumed;
            if (newCount <= 0) {
                this.craftSlots.setItem(slot, ItemStack.EMPTY);
            } else {
                ItemStack reduced = afterStack.copy();
                reduced.setCount(newCount);
                this.craftSlots.setItem(slot, reduced);
            }
        }

        // Both containers are marked changed and the menu recomputes its result from the reduced
        // grid.
        this.craftSlots.setChanged();
        player.getInventory().setChanged();

        if (player.containerMenu instanceof CraftingMenu craftingMenu) {
            craftingMenu.slotsChanged(this.craftSlots);
        }
    }

    /**
     * Returns the units one craft took from a slot. That is the count difference for the same
     * item, or 0 if the count is unchanged or grown. It is 1 if a single item emptied the slot,
     * and -1 if the slot emptied from a larger stack or now holds another item.
     */
    @Unique
    private static int ixnenex$getConsumedPerCraft(ItemStack beforeStack, ItemStack afterStack) {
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
        if (delta <= 0) {
            return 0;
        }
        return delta;
    }

    /**
     * Sums the space free for the template over the first Inventory.INVENTORY_SIZE slots. Each
     * empty slot adds a full max stack and each matching stack adds its headroom.
     */
    @Unique
    private static int ixnenex$getInsertCapacity(Inventory inventory, ItemStack template) {
        if (template.isEmpty()) {
            return 0;
        }

        int capacity = 0;
        int size = Math.min(Inventory.INVENTORY_SIZE, inventory.getContainerSize());
        for (int slot = 0; slot < size; ++slot) {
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
     * Shrinks from as it goes and returns the total moved, over the same slot range the capacity
     * check uses. Matching partial stacks are filled first, then empty slots receive copies of at
     * most one max stack each.
     */
    @Unique
    private static int ixnenex$insertIntoPlayerMainInventory(Inventory inventory, ItemStack from) {
        if (from.isEmpty()) {
            return 0;
        }

        int insertedTotal = 0;
        int size = Math.min(Inventory.INVENTORY_SIZE, inventory.getContainerSize());

        for (int slot = 0; slot < size && !from.isEmpty(); ++slot) {
            ItemStack existing = inventory.getItem(slot);
            if (existing.isEmpty() || !ItemStack.isSameItemSameComponents(existing, from)) {
                continue;
            }
            int space = existing.getMaxStackSize() - existing.getCount();
            if (space <= 0) {
                continue;
            }
            int moved = Math.min(space, from.getCount());
            if (moved > 0) {
                existing.grow(moved);
                from.shrink(moved);
                inventory.setItem(slot, existing);
                insertedTotal += moved;
            }
        }

        for (int slot = 0; slot < size && !from.isEmpty(); ++slot) {
            ItemStack existing = inventory.getItem(slot);
            if (!existing.isEmpty()) {
                continue;
            }
            int moved = Math.min(from.getCount(), from.getMaxStackSize());
            if (moved <= 0) {
                break;
            }
            ItemStack copy = from.copy();
            copy.setCount(moved);
            from.shrink(moved);
            inventory.setItem(slot, copy);
            insertedTotal += moved;
        }

        return insertedTotal;
    }

    /**
     * A before-count above this value marks a grid slot as oversized.
     */
    @Unique
    private static int ixnenex$getVanillaCraftingMax(Item item) {
        return VanillaMaxStackSizeTracker.get(item);
    }
}
