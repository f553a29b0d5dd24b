/*
 * Adds an advanced crafting mode to the vanilla crafting menu, in which grid ingredients can come
 * from nearby category chests. Interface accessors hold per-menu state: a cache of nearby chest
 * counts keyed by int, the advanced flag, its center position, and a quick-crafting flag that is
 * raised around shift-clicks of the result slot. A per-grid-slot tally records how many items in
 * each input slot came from chests, and other code changes it through the add and remove methods.
 * When the menu closes, the client clears its cached state. The server instead pushes up to the
 * tallied amount of each grid stack back into nearby storage and shrinks the slot by whatever was
 * accepted.
 */
package com.ixnenex.mixin;

import com.ixnenex.crafting.AdvancedCraftingMenuAccess;
import com.ixnenex.crafting.CategoryChestCraftingTracker;
import com.ixnenex.crafting.CategoryChestNearbyContents;
import com.ixnenex.crafting.CategoryChestQuickCraftingState;
import com.ixnenex.crafting.NearbyCraftingInventoryUtil;
import com.ixnenex.init.ModBlocks;

import it.unimi.dsi.fastutil.ints.Int2IntMap;
import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(CraftingMenu.class)
public abstract class CraftingMenuMixin implements CategoryChestCraftingTracker, CategoryChestNearbyContents, AdvancedCraftingMenuAccess, CategoryChestQuickCraftingState {
	@Shadow
	@Final
	private ContainerLevelAccess access;

	@Shadow
	protected abstract Player owner();

	@Shadow
	public abstract java.util.List<Slot> getInputGridSlots();

	/**
	 * Per-craft-grid-slot count of items that were auto-filled from nearby category chests.
	 * Array size is at least 9 and grows with the crafting input grid slot count.
	 */
	@org.spongepowered.asm.mixin.Unique
	private int[] ixnenex$chestSupplied;

	/**
	 * Nearby category chest contents cache.
	 */
	@org.spongepowered.asm.mixin.Unique
	private Int2IntOpenHashMap ixnenex$nearbyCounts;

	/**
	 * Set through the interface; when true, stillValid requires the advanced crafting table
	 * instead of the vanilla check.
	 */
	@org.spongepowered.asm.mixin.Unique
	private boolean ixnenex$advancedCraftingEnabled;

	/**
	 * Center used for the nearby-storage lookup; reset to null on client close.
	 */
	@org.spongepowered.asm.mixin.Unique
	private BlockPos ixnenex$advancedCraftingCenter;

	/**
	 * True only between the HEAD and RETURN hooks of a result-slot shift-click in advanced mode.
	 */
	@org.spongepowered.asm.mixin.Unique
	private boolean ixnenex$quickCrafting;

	@Override
	public Int2IntMap ixnenex$getNearbyCategoryChestCounts() {
		// Created lazily so the getter never returns null; callers get the live map, so changes
		// they make alter the cache itself.
		if (ixnenex$nearbyCounts == null)
			ixnenex$nearbyCounts = new Int2IntOpenHashMap();
		return ixnenex$nearbyCounts;
	}

	@Override
	public void ixnenex$setNearbyCategoryChestCounts(Int2IntMap counts) {
		if (ixnenex$nearbyCounts == null)
			ixnenex$nearbyCounts = new Int2IntOpenHashMap();
		// Replaces the contents instead of the field, so a map handed out earlier by the getter
		// sees the new counts; null or empty input leaves the cache empty.
		ixnenex$nearbyCounts.clear();
		if (counts != null && !counts.isEmpty())
			ixnenex$nearbyCounts.putAll(counts);
	}

	@Override
	public boolean ixnenex$isAdvancedCraftingEnabled() {
		return ixnenex$advancedCraftingEnabled;
	}

	@Override
	public void ixnenex$setAdvancedCraftingEnabled(boolean enabled) {
		this.ixnenex$advancedCraftingEnabled = enabled;
	}

	@Override
	public BlockPos ixnenex$getAdvancedCraftingCenter() {
		return ixnenex$advancedCraftingCenter;
	}

	@Override
	public void ixnenex$setAdvancedCraftingCenter(BlockPos pos) {
		// Stores an immutable copy so later changes to a mutable position passed in cannot move
		// the center.
		this.ixnenex$advancedCraftingCenter = pos == null ? null : pos.immutable();
	}

	@Override
	public boolean ixnenex$isQuickCrafting() {
		return ixnenex$quickCrafting;
	}

	@Override
	public void ixnenex$setQuickCrafting(boolean quickCrafting) {
		this.ixnenex$quickCrafting = quickCrafting;
	}

	@Inject(method = "stillValid(Lnet/minecraft/world/entity/player/Player;)Z", at = @At("HEAD"), cancellable = true)
	private void ixnenex$useAdvancedCraftingStillValid(Player player, CallbackInfoReturnable<Boolean> cir) {
		// Returning without a value lets vanilla's own stillValid run when advanced mode is off.
		if (!ixnenex$advancedCraftingEnabled)
			return;
		// evaluate falls back to true when the access carries no level and position; otherwise the
		// block must be the advanced crafting table and within 4 blocks of the player.
		cir.setReturnValue(this.access.evaluate((level, pos) -> level.getBlockState(pos).is(ModBlocks.ADVANCED_CRAFTING_TABLE.get()) && player.isWithinBlockInteractionRange(pos, 4.0), true));
	}

	@Inject(method = "quickMoveStack(Lnet/minecraft/world/entity/player/Player;I)Lnet/minecraft/world/item/ItemStack;", at = @At("HEAD"))
	private void ixnenex$markQuickCraftingStart(Player player, int slotId, CallbackInfoReturnable<ItemStack> cir) {
		// Slot 0 is the result slot; the flag is only set in advanced mode, but any slot-0
		// shift-click clears it on return.
		if (slotId == 0 && ixnenex$advancedCraftingEnabled)
			ixnenex$quickCrafting = true;
	}

	// RETURN, not TAIL: vanilla returns early when the result finds no room.
	@Inject(method = "quickMoveStack(Lnet/minecraft/world/entity/player/Player;I)Lnet/minecraft/world/item/ItemStack;", at = @At("RETURN"))
	private void ixnenex$markQuickCraftingFinish(Player player, int slotId, CallbackInfoReturnable<ItemStack> cir) {
		if (slotId == 0)
			ixnenex$quickCrafting = false;
	}

	@org.spongepowered.asm.mixin.Unique
	private int[] ixnenex$getOrCreateChestSupplied() {
		// The tally never has fewer than 9 entries: a 4-slot grid still gets 9, while a 25-slot
		// grid gets 25.
		int size = 9;
		java.util.List<Slot> gridSlots = getInputGridSlots();
		if (gridSlots != null && !gridSlots.isEmpty()) {
			size = Math.max(9, gridSlots.size());
		}
		// A change in grid size allocates a new zeroed array, so any counts recorded before are
		// lost.
		if (ixnenex$chestSupplied == null || ixnenex$chestSupplied.length != size) {
			ixnenex$chestSupplied = new int[size];
		}
		return ixnenex$chestSupplied;
	}

	@Override
	public void ixnenex$addChestSupplied(int craftSlotIndex, int amount) {
		// Non-positive amounts are ignored, so removal cannot be done by adding a negative;
		// out-of-range indices are also dropped silently.
		if (amount <= 0)
			return;
		int[] chestSupplied = ixnenex$getOrCreateChestSupplied();
		if (craftSlotIndex < 0 || craftSlotIndex >= chestSupplied.length)
			return;
		chestSupplied[craftSlotIndex] = Math.max(0, chestSupplied[craftSlotIndex] + amount);
	}

	@Override
	public void ixnenex$removeChestSupplied(int craftSlotIndex, int amount) {
		if (amount <= 0)
			return;
		int[] chestSupplied = ixnenex$getOrCreateChestSupplied();
		if (craftSlotIndex < 0 || craftSlotIndex >= chestSupplied.length)
			return;
		// Clamped at zero: with 3 recorded, removing 5 leaves 0.
		chestSupplied[craftSlotIndex] = Math.max(0, chestSupplied[craftSlotIndex] - amount);
	}

	@Override
	public int ixnenex$getChestSupplied(int craftSlotIndex) {
		int[] chestSupplied = ixnenex$getOrCreateChestSupplied();
		// Out-of-range indices read as 0, the same as a slot with nothing from chests.
		if (craftSlotIndex < 0 || craftSlotIndex >= chestSupplied.length)
			return 0;
		return chestSupplied[craftSlotIndex];
	}

	@Inject(method = "removed(Lnet/minecraft/world/entity/player/Player;)V", at = @At("HEAD"))
	private void ixnenex$returnChestItemsOnClose(Player player, CallbackInfo ci) {
		if (player == null)
			return;

		// Client: clear synced cache.
		if (player.level().isClientSide()) {
			if (ixnenex$nearbyCounts != null)
				ixnenex$nearbyCounts.clear();
			ixnenex$advancedCraftingEnabled = false;
			ixnenex$advancedCraftingCenter = null;
			ixnenex$quickCrafting = false;
			return;
		}

		// Server: return auto-filled items to nearby category chests (best-effort).
		if (player.level().isClientSide())
			return;
		// Binds the server level that the insert call below needs.
		if (!(player.level() instanceof ServerLevel level))
			return;

		// Only menus that the utility reports as using nearby storage return items; the others
		// leave their tallies untouched.
		if (!NearbyCraftingInventoryUtil.usesNearbyCraftingStorage(this))
			return;
		int[] chestSupplied = ixnenex$getOrCreateChestSupplied();

		java.util.List<Slot> gridSlots = getInputGridSlots();
		if (gridSlots == null || gridSlots.isEmpty())
			return;

		BlockPos center = NearbyCraftingInventoryUtil.getCenter(player, this);
		final int radius = NearbyCraftingInventoryUtil.DEFAULT_RADIUS;
		final int size = gridSlots.size();
		for (int i = 0; i < size; i++) {
			Slot gridSlot = gridSlots.get(i);
			if (gridSlot == null)
				continue;
			// The tally is indexed by the slot's container index, not by its position in the list,
			// so slots whose index falls outside the array are skipped.
			int craftSlotIndex = gridSlot.getContainerSlot();
			if (craftSlotIndex < 0 || craftSlotIndex >= chestSupplied.length)
				continue;

			int chestCount = chestSupplied[craftSlotIndex];
			if (chestCount <= 0)
				continue;

			ItemStack stack = gridSlot.getItem();
			// An empty slot means the chest-supplied items are gone, so its tally is reset with
			// nothing to return.
			if (stack.isEmpty()) {
				chestSupplied[craftSlotIndex] = 0;
				continue;
			}

			// Returns at most what the tally says came from chests: tally 5 with 3 in the slot
			// returns 3, while tally 2 with 10 returns 2 and leaves the other 8.
			int toReturn = Math.min(chestCount, stack.getCount());
			if (toReturn <= 0) {
				chestSupplied[craftSlotIndex] = 0;
				continue;
			}

			// Works on a copy so the grid stack is only changed once the accepted count is known.
			ItemStack returnStack = stack.copy();
			returnStack.setCount(toReturn);

			int inserted = NearbyCraftingInventoryUtil.insertIntoNearbyCraftingStorages(level, center, radius, returnStack);
			// If nothing was accepted, the stack and its tally stay as they are.
			if (inserted <= 0)
				continue;
			stack.shrink(inserted);
			gridSlot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
			// Example: tally 5, 3 offered, 2 accepted gives a stack shrunk by 2 and a tally of 3.
			chestSupplied[craftSlotIndex] = Math.max(0, chestSupplied[craftSlotIndex] - inserted);
		}
	}
}
