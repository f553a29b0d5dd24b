/*
 * Lets recipe-book placement take ingredients from, and return them to, nearby storages when the
 * open crafting menu uses them. Before the grid is cleared, each slot's chest-supplied units go
 * back to nearby storages and the tracker forgets them. When an ingredient is moved into a slot,
 * nearby storages are tried before vanilla's own placement. What was pulled is recorded with the
 * tracker so a later clear can return it.
 */
package com.ixnenex.mixin;

import com.ixnenex.crafting.CategoryChestCraftingTracker;
import com.ixnenex.crafting.NearbyCraftingInventoryUtil;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.recipebook.ServerPlaceRecipe;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerPlaceRecipe.class)
public abstract class ServerPlaceRecipeMixin {
    @Shadow @Final private Inventory inventory;
    @Shadow @Final private List<Slot> slotsToClear;

    @Inject(method = "clearGrid()V", at = @At("HEAD"))
    private void ixnenex$returnChestItemsBeforeClear(CallbackInfo ci) {
        if (this.inventory == null) {
            return;
        }

        Player player = this.inventory.player;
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
        if (!(player.containerMenu instanceof CategoryChestCraftingTracker tracker)) {
            return;
        }

        BlockPos center = NearbyCraftingInventoryUtil.getCenter(player, player.containerMenu);
        int radius = NearbyCraftingInventoryUtil.DEFAULT_RADIUS;
        if (this.slotsToClear == null) {
            return;
        }

        for (Slot slot : this.slotsToClear) {
            if (slot == null) {
                continue;
            }
            int craftSlotIndex = slot.getContainerSlot();
            // Slots with nothing tracked are left entirely to vanilla's clearing.
            int chestCount = tracker.ixnenex$getChestSupplied(craftSlotIndex);
            if (chestCount <= 0) {
                continue;
            }

            ItemStack stack = slot.getItem();
            // An empty slot has nothing to return, so its tracking is simply dropped.
            if (stack.isEmpty()) {
                tracker.ixnenex$removeChestSupplied(craftSlotIndex, chestCount);
                continue;
            }

            // No more than the tracked count is returned, and never more than the slot holds.
            // Example: 5 tracked with 3 in the slot gives 3 to return; if storage takes 2, the
            // slot keeps 1.
            int toReturn = Math.min(chestCount, stack.getCount());
            if (toReturn <= 0) {
                tracker.ixnenex$removeChestSupplied(craftSlotIndex, chestCount);
                continue;
            }

            ItemStack returnStack = stack.copy();
            returnStack.setCount(toReturn);

            int inserted = NearbyCraftingInventoryUtil.insertIntoNearbyCraftingStorages(level, center, radius, returnStack);
            // The whole tracking goes: vanilla then moves what is left in the slot to the player.
            tracker.ixnenex$removeChestSupplied(craftSlotIndex, chestCount);
            if (inserted <= 0) {
                continue;
            }

            // Only what storage accepted leaves the slot, and the live stack is set back as EMPTY
            // once used up.
            stack.shrink(inserted);
            slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
        }
    }

    @Inject(method = "moveItemToGrid(Lnet/minecraft/world/inventory/Slot;Lnet/minecraft/core/Holder;I)I", at = @At("HEAD"), cancellable = true)
    private void ixnenex$pullFromNearbyCategoryChests(Slot gridSlot, Holder<Item> ingredient, int amount, CallbackInfoReturnable<Integer> cir) {
        if (amount <= 0) {
            return;
        }

        if (this.inventory == null) {
            return;
        }

        Player player = this.inventory.player;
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

        ItemStack current = gridSlot.getItem();
        // An empty slot takes the item's default max stack size, while a filled slot uses its own
        // stack's limit.
        int max = current.isEmpty() ? ingredient.value().getDefaultMaxStackSize() : current.getMaxStackSize();
        int room = current.isEmpty()
            ? Math.min(amount, max)
            : Math.min(amount, Math.max(0, max - current.getCount()));

        // With no room, the injection cancels and reports the whole amount as unplaced, so vanilla
        // moves nothing into the slot.
        if (room <= 0) {
            cir.setReturnValue(amount);
            return;
        }

        BlockPos center = NearbyCraftingInventoryUtil.getCenter(player, player.containerMenu);
        int pulled = NearbyCraftingInventoryUtil.pullByItemFromNearbyCraftingStorages(level, center, NearbyCraftingInventoryUtil.DEFAULT_RADIUS, ingredient.value(), room);
        // When nothing is pulled, vanilla's own placement runs unchanged.
        if (pulled <= 0) {
            return;
        }

        if (current.isEmpty()) {
            ItemStack placed = new ItemStack(ingredient.value());
            placed.setCount(pulled);
            gridSlot.set(placed);
        } else {
            current.grow(pulled);
            gridSlot.set(current);
        }

        if (player.containerMenu instanceof CategoryChestCraftingTracker tracker) {
            tracker.ixnenex$addChestSupplied(gridSlot.getContainerSlot(), pulled);
        }

        // Returns the amount still unplaced. Example: 60 in a slot of max 64 with amount 8 gives
        // room 4; pulling 3 leaves 63 in the slot and returns 5.
        cir.setReturnValue(amount - pulled);
    }
}
