/*
 * Lets the server's recipe placer draw crafting ingredients from nearby category chests and hand
 * them back when the grid is cleared. The moveItemToGrid hook pulls up to the slot's room from
 * chests around a center and puts the items in the slot. It then lists the slot in slotsToClear
 * and records the pulled count on the menu's CategoryChestCraftingTracker. The clearGrid hook
 * returns up to that recorded count to the same chest area before vanilla moves the rest to the
 * player. Both hooks share the per-slot record, keyed by container slot index.
 */
package com.ixnenex.fabric.mixin;

import com.ixnenex.crafting.CategoryChestCraftingTracker;
import com.ixnenex.fabric.crafting.VanillaMaxCountItem;
import com.ixnenex.fabric.features.categorychest.CategoryChestInventoryUtil;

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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerPlaceRecipe.class)
public abstract class InputSlotFillerCategoryChestMixin {

	private static final Logger LOGGER = LoggerFactory.getLogger(InputSlotFillerCategoryChestMixin.class);

	/**
	 * The placer's player inventory; its player supplies the level and the open menu.
	 */
	@Shadow
	@Final
	private Inventory inventory;

	/**
	 * Slots that clearGrid empties. The fill hook adds its slots here so that the return hook
	 * visits them.
	 */
	@Shadow
	@Final
	private List<Slot> slotsToClear;

	/**
	 * Before clearGrid runs, each slot gives back to nearby category chests up to what it took
	 * from them. Whatever is left goes through clearGrid as usual.
	 */
	@Inject(method = "clearGrid", at = @At("HEAD"))
	private void ixnenex$returnChestItemsBeforeReturnInputs(CallbackInfo ci) {
		if (this.inventory == null) return;

		Player playerEntity = this.inventory.player;
		if (playerEntity == null) return;

		// Runs only on a server level; client-side placement skips the chest logic.
		if (playerEntity.level().isClientSide()) return;

		if (!(playerEntity.level() instanceof ServerLevel serverWorld)) return;
		if (!(playerEntity.containerMenu instanceof CraftingMenu)) return;

		if (!(playerEntity.containerMenu instanceof CategoryChestCraftingTracker tracker)) {
			return;
		}

		if (!CategoryChestInventoryUtil.usesNearbyCraftingStorage(playerEntity.containerMenu)) {
			return;
		}

		// Uses the same center and radius as the pull, so items go back to the area they were
		// pulled from.
		BlockPos center = CategoryChestInventoryUtil.getCenter(playerEntity, playerEntity.containerMenu);
		int radius = CategoryChestInventoryUtil.DEFAULT_RADIUS;

		if (this.slotsToClear == null || this.slotsToClear.isEmpty()) return;

		for (Slot slot : this.slotsToClear) {
			if (slot == null) continue;

			int slotIndex = slot.getContainerSlot();
			// Read by the same container slot index that addChestSupplied used when the slot was
			// filled.
			int suppliedFromChests = tracker.ixnenex$getChestSupplied(slotIndex);

			if (suppliedFromChests <= 0) {
				continue;
			}

			ItemStack stack = slot.getItem();

			// An empty slot has nothing to hand back, so only its record is dropped.
			if (stack.isEmpty()) {
				tracker.ixnenex$removeChestSupplied(slotIndex, suppliedFromChests);
				continue;
			}

			// Never offers more than the slot holds: a record of 8 with 5 in the slot offers 5.
			int toReturn = Math.min(suppliedFromChests, stack.getCount());
			if (toReturn <= 0) {
				tracker.ixnenex$removeChestSupplied(slotIndex, suppliedFromChests);
				continue;
			}

			ItemStack returnStack = stack.copy();
			returnStack.setCount(toReturn);

			// The returned count is taken as how many the chests accepted. returnStack is a copy,
			// so the slot only changes below.
			int inserted = CategoryChestInventoryUtil.insertIntoNearbyCategoryChests(
					serverWorld,
					center,
					radius,
					returnStack
			);

			// The whole record goes: clearGrid then moves what is left in the slot to the player.
			tracker.ixnenex$removeChestSupplied(slotIndex, suppliedFromChests);
			// If nothing was accepted, the whole stack stays for clearGrid to give to the player.
			if (inserted <= 0) {
				continue;
			}

			// Only what was inserted leaves the slot. Example: 6 offered, 4 inserted leaves 2 in
			// the slot for clearGrid.
			stack.shrink(inserted);
			slot.setByPlayer(stack.isEmpty() ? ItemStack.EMPTY : stack);
		}
	}

	/**
	 * Fills one input slot from nearby chests before vanilla draws on the player inventory. The
	 * return value is the count this call left unplaced; leaving it unset lets vanilla run as
	 * usual.
	 */
	@Inject(method = "moveItemToGrid", at = @At("HEAD"), cancellable = true)
	private void ixnenex$pullFromNearbyCategoryChests(
			Slot inputSlot,
			Holder<Item> item,
			int amount,
			CallbackInfoReturnable<Integer> cir
	) {
		if (amount <= 0) return;
		if (this.inventory == null) return;

		Player playerEntity = this.inventory.player;
		if (playerEntity == null) return;

		if (playerEntity.level().isClientSide()) return;

		if (!(playerEntity.level() instanceof ServerLevel serverWorld)) return;
		if (!(playerEntity.containerMenu instanceof CraftingMenu)) return;
		if (!CategoryChestInventoryUtil.usesNearbyCraftingStorage(playerEntity.containerMenu)) return;

		Item ingredient = item.value();
		if (ingredient == null) return;

		ItemStack currentStack = inputSlot.getItem();
		// An empty slot has no stack to ask, so the item's vanilla crafting max is used instead;
		// both paths give at least 1.
		int max = currentStack.isEmpty()
				? Math.max(1, ixnenex$getVanillaCraftingMax(ingredient))
				: Math.max(1, currentStack.getMaxStackSize());
		// Example: 10 in the slot, max 64 and amount 60 give room min(60, 54) = 54; an empty slot
		// with amount 3 gives 3.
		int room = currentStack.isEmpty()
				? Math.min(amount, max)
				: Math.min(amount, Math.max(0, max - currentStack.getCount()));

		LOGGER.info(
				"[CategoryChestCraft][FillInputSlot] slotIndex={} ingredient={} amount={} currentCount={} max={} room={}",
				inputSlot.getContainerSlot(),
				ingredient,
				amount,
				currentStack.isEmpty() ? 0 : currentStack.getCount(),
				max,
				room
		);

		if (room <= 0) {
			// With no room, everything is reported as unplaced, so vanilla does not touch this slot.
			cir.setReturnValue(amount);
			return;
		}

		int pulled = CategoryChestInventoryUtil.pullByItemFromNearbyCategoryChests(
				serverWorld,
				CategoryChestInventoryUtil.getCenter(playerEntity, playerEntity.containerMenu),
				CategoryChestInventoryUtil.DEFAULT_RADIUS,
				ingredient,
				room
		);

		LOGGER.info(
				"[CategoryChestCraft][FillInputSlot] slotIndex={} ingredient={} pulled={} requested={} remaining={}",
				inputSlot.getContainerSlot(),
				ingredient,
				pulled,
				room,
				Math.max(0, amount - pulled)
		);

		// Nothing was pulled, so no return value is set and vanilla fills the slot from the player
		// inventory.
		if (pulled <= 0) return;

		if (currentStack.isEmpty()) {
			inputSlot.setByPlayer(new ItemStack(ingredient, pulled));
		} else {
			currentStack.grow(pulled);
			inputSlot.setByPlayer(currentStack);
		}
		// Listing the slot lets clearGrid visit it, and contains() keeps it from being added
		// twice.
		if (this.slotsToClear != null && !this.slotsToClear.contains(inputSlot)) {
			this.slotsToClear.add(inputSlot);
		}

		inputSlot.setChanged();
		this.inventory.setChanged();
		// Recorded so that clearGrid hands back only items that came from chests.
		if (playerEntity.containerMenu instanceof CategoryChestCraftingTracker tracker) {
			tracker.ixnenex$addChestSupplied(inputSlot.getContainerSlot(), pulled);
		}
		// Example: amount 5 with 3 pulled reports 2 unplaced. Because a return value is set,
		// vanilla's body does not run for this call.
		cir.setReturnValue(amount - pulled);
	}

	/**
	 * Prefers the value from VanillaMaxCountItem and falls back to getDefaultMaxStackSize.
	 */
	private static int ixnenex$getVanillaCraftingMax(Item item) {
		if (item instanceof VanillaMaxCountItem vanillaMaxCountItem) {
			return vanillaMaxCountItem.ixnenex$getVanillaMaxCount();
		}

		return item.getDefaultMaxStackSize();
	}

}
