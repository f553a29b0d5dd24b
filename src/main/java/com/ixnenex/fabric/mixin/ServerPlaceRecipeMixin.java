/*
 * Lets recipe-book placement into a crafting menu that uses nearby storage draw ingredients from
 * nearby category chests, and puts them back before the grid is cleared. moveItemToGrid is taken
 * over at its head: it works out the room left in the grid slot and pulls up to that many items
 * from the chests. It places them, records the count per grid slot in the menu's
 * CategoryChestCraftingTracker, and returns what is still unplaced. clearGrid, at its head, sends
 * each slot's recorded chest count back to the chests, using the same centre and radius, and
 * lowers the record. Anything not reinserted stays in the slot for vanilla clearing.
 */
package com.ixnenex.fabric.mixin;

import com.ixnenex.crafting.CategoryChestCraftingTracker;
import com.ixnenex.fabric.features.categorychest.CategoryChestInventoryUtil;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.recipebook.ServerPlaceRecipe;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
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

/**
 * Chest-fed crafting: supply missing ingredients from nearby category chests.
 */
@Mixin(ServerPlaceRecipe.class)
public abstract class ServerPlaceRecipeMixin {
	@Shadow
	@Final
	private Inventory inventory;

	@Shadow
	@Final
	private List<Slot> slotsToClear;

	@Inject(method = "clearGrid()V", at = @At("HEAD"))
	private void ixnenex$returnChestItemsBeforeClear(CallbackInfo ci) {
		// Every guard below returns early and leaves vanilla clearGrid unchanged.
		if (inventory == null) {
			return;
		}
		net.minecraft.world.entity.player.Player player = inventory.player;
		if (player == null || player.level().isClientSide()) {
			return;
		}
		if (!(player.level() instanceof ServerLevel serverLevel)) {
			return;
		}
		if (!(player.containerMenu instanceof CraftingMenu)) {
			return;
		}
		if (!CategoryChestInventoryUtil.usesNearbyCraftingStorage(player.containerMenu)) {
			return;
		}
		// The tracker is the open menu itself, which carries the per-slot chest counts.
		if (!(player.containerMenu instanceof CategoryChestCraftingTracker tracker)) {
			return;
		}
		if (slotsToClear == null) {
			return;
		}

		// This is the same centre and radius the pull uses, so returns go to the same chests.
		BlockPos center = CategoryChestInventoryUtil.getCenter(player, player.containerMenu);
		int radius = CategoryChestInventoryUtil.DEFAULT_RADIUS;

		for (Slot slot : slotsToClear) {
			if (slot == null) {
				continue;
			}
			int craftSlotIndex = slot.getContainerSlot();
			int chestCount = tracker.ixnenex$getChestSupplied(craftSlotIndex);
			// A count of zero means nothing in this slot came from chests.
			if (chestCount <= 0) {
				continue;
			}

			ItemStack stack = slot.getItem();
			if (stack.isEmpty()) {
				// The slot is empty, so there is nothing to return; the whole record is cleared.
				tracker.ixnenex$removeChestSupplied(craftSlotIndex, chestCount);
				continue;
			}

			// Clamp the return to the actual slot count
			int toReturn = Math.min(chestCount, stack.getCount());
			if (toReturn <= 0) {
				tracker.ixnenex$removeChestSupplied(craftSlotIndex, chestCount);
				continue;
			}

			ItemStack returnStack = stack.copy();
			returnStack.setCount(toReturn);
			// Example: a record of 5 with 3 in the slot gives toReturn 3; if the chests take 2,
			// the slot keeps 1 and the record drops to 3.
			int inserted = CategoryChestInventoryUtil.insertIntoNearbyCategoryChests(serverLevel, center, radius, returnStack);
			if (inserted > 0) {
				stack.shrink(inserted);
				// A stack shrunk to zero is replaced by ItemStack.EMPTY.
				slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
				// Only the inserted count is taken off the record; items the chests refused stay
				// counted.
				tracker.ixnenex$removeChestSupplied(craftSlotIndex, inserted);
			}
		}
	}

	@Inject(method = "moveItemToGrid(Lnet/minecraft/world/inventory/Slot;Lnet/minecraft/core/Holder;I)I", at = @At("HEAD"), cancellable = true)
	private void ixnenex$pullFromNearbyCategoryChests(
		Slot gridSlot,
		Holder<Item> ingredient,
		int amount,
		CallbackInfoReturnable<Integer> cir
	) {
		if (amount <= 0 || inventory == null) {
			return;
		}
		net.minecraft.world.entity.player.Player player = inventory.player;
		if (player == null || player.level().isClientSide()) {
			return;
		}
		if (!(player.level() instanceof ServerLevel serverLevel)) {
			return;
		}
		if (!(player.containerMenu instanceof CraftingMenu)) {
			return;
		}
		if (!CategoryChestInventoryUtil.usesNearbyCraftingStorage(player.containerMenu)) {
			return;
		}

		ItemStack current = gridSlot.getItem();
		// An empty slot takes its limit from the ingredient's default max stack size; an occupied
		// one uses the existing stack's limit.
		int max = current.isEmpty() ? ingredient.value().getDefaultMaxStackSize() : current.getMaxStackSize();
		// Example: amount 10 with 60 of a 64-stack already in the slot gives room 4.
		int room = current.isEmpty()
			? Math.min(amount, max)
			: Math.min(amount, Math.max(0, max - current.getCount()));
		if (room <= 0) {
			// The slot is full, so the whole amount is reported unplaced and the vanilla body is
			// skipped.
			cir.setReturnValue(amount);
			return;
		}

		BlockPos center = CategoryChestInventoryUtil.getCenter(player, player.containerMenu);
		int pulled = CategoryChestInventoryUtil.pullByItemFromNearbyCategoryChests(
			serverLevel,
			center,
			CategoryChestInventoryUtil.DEFAULT_RADIUS,
			ingredient.value(),
			room
		);
		// Returning without a value lets vanilla moveItemToGrid run, taking the ingredient from
		// the player inventory.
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

		// The pulled count is recorded against the grid's container slot index, which clearGrid
		// reads back.
		if (player.containerMenu instanceof CategoryChestCraftingTracker tracker) {
			tracker.ixnenex$addChestSupplied(gridSlot.getContainerSlot(), pulled);
		}

		// The value is the count still to place; the vanilla body is skipped, so this call takes
		// nothing from the player inventory. Example: amount 10, room 4, pulled 4 returns 6.
		cir.setReturnValue(amount - pulled);
	}
}
