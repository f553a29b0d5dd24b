package com.ixnenex.fabric.mixin;

import com.ixnenex.crafting.CategoryChestCraftingTracker;
import com.ixnenex.fabric.crafting.VanillaMaxCountItem;
import com.ixnenex.fabric.features.categorychest.CategoryChestInventoryUtil;

import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1714;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2955;
import net.minecraft.class_3218;
import net.minecraft.class_6880;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_2955.class)
public abstract class InputSlotFillerCategoryChestMixin {

	private static final Logger LOGGER = LoggerFactory.getLogger(InputSlotFillerCategoryChestMixin.class);

	@Shadow
	@Final
	private class_1661 field_13350;

	@Shadow
	@Final
	private List<class_1735> field_52344;

	/**
	 * Before returnInputs runs, each slot gives back to nearby category chests up to what it took
	 * from them. Whatever is left goes through returnInputs as usual.
	 */
	@Inject(method = "returnInputs", at = @At("HEAD"))
	private void ixnenex$returnChestItemsBeforeReturnInputs(CallbackInfo ci) {
		if (this.field_13350 == null) return;

		class_1657 playerEntity = this.field_13350.field_7546;
		if (playerEntity == null) return;

		// Client-side worlds are skipped, so chest transfers happen only on the server.
		if (playerEntity.method_73183().method_8608()) return;

		if (!(playerEntity.method_73183() instanceof class_3218 serverWorld)) return;
		if (!(playerEntity.field_7512 instanceof class_1714)) return;

		// The tracker holds per-slot chest-supplied counts; without it there is nothing to return.
		if (!(playerEntity.field_7512 instanceof CategoryChestCraftingTracker tracker)) {
			return;
		}

		if (!CategoryChestInventoryUtil.usesNearbyCraftingStorage(playerEntity.field_7512)) {
			return;
		}

		class_2338 center = CategoryChestInventoryUtil.getCenter(playerEntity, playerEntity.field_7512);
		// This is the same 15 used when pulling, so items go back to the same area.
		int radius = 15;

		if (this.field_52344 == null || this.field_52344.isEmpty()) return;

		for (class_1735 slot : this.field_52344) {
			if (slot == null) continue;

			int slotIndex = slot.method_34266();
			int suppliedFromChests = tracker.ixnenex$getChestSupplied(slotIndex);

			if (suppliedFromChests <= 0) {
				continue;
			}

			class_1799 stack = slot.method_7677();

			// The slot is empty, so the whole recorded count is dropped.
			if (stack.method_7960()) {
				tracker.ixnenex$removeChestSupplied(slotIndex, suppliedFromChests);
				continue;
			}

			// The slot may have been partly used. Example: 10 supplied, 6 left gives 6 to return.
			int toReturn = Math.min(suppliedFromChests, stack.method_7947());
			if (toReturn <= 0) {
				tracker.ixnenex$removeChestSupplied(slotIndex, suppliedFromChests);
				continue;
			}

			class_1799 returnStack = stack.method_7972();
			returnStack.method_7939(toReturn);

			int inserted = CategoryChestInventoryUtil.insertIntoNearbyCategoryChests(
					serverWorld,
					center,
					radius,
					returnStack
			);

			// Nothing fit, so the record is kept and a later call can try again.
			if (inserted <= 0) {
				continue;
			}

			// Only what was inserted leaves the slot and the record. Example: 6 offered, 4
			// inserted leaves 2 in the slot and lowers the record by 4.
			stack.method_7934(inserted);
			slot.method_53512(stack.method_7960() ? class_1799.field_8037 : stack);

			tracker.ixnenex$removeChestSupplied(slotIndex, inserted);
		}
	}

	/**
	 * When nearby storage is used, this fills the slot from chests, records the count and returns
	 * the amount still missing. Any early return leaves the vanilla method to run.
	 */
	@Inject(method = "fillInputSlot", at = @At("HEAD"), cancellable = true)
	private void ixnenex$pullFromNearbyCategoryChests(
			class_1735 inputSlot,
			class_6880<class_1792> item,
			int amount,
			CallbackInfoReturnable<Integer> cir
	) {
		if (amount <= 0) return;
		if (this.field_13350 == null) return;

		class_1657 playerEntity = this.field_13350.field_7546;
		if (playerEntity == null) return;

		if (playerEntity.method_73183().method_8608()) return;

		if (!(playerEntity.method_73183() instanceof class_3218 serverWorld)) return;
		if (!(playerEntity.field_7512 instanceof class_1714)) return;
		if (!CategoryChestInventoryUtil.usesNearbyCraftingStorage(playerEntity.field_7512)) return;

		class_1792 ingredient = item.comp_349();
		if (ingredient == null) return;

		class_1799 currentStack = inputSlot.method_7677();
		// An empty slot is capped at the vanilla max, with a minimum of 1. Example: amount 20, max
		// 16, count 10 gives a room of 6.
		int max = currentStack.method_7960()
				? Math.max(1, ixnenex$getVanillaCraftingMax(ingredient))
				: Math.max(1, currentStack.method_7914());
		int room = currentStack.method_7960()
				? Math.min(amount, max)
				: Math.min(amount, Math.max(0, max - currentStack.method_7947()));

		LOGGER.info(
				"[CategoryChestCraft][FillInputSlot] slotIndex={} ingredient={} amount={} currentCount={} max={} room={}",
				inputSlot.method_34266(),
				ingredient,
				amount,
				currentStack.method_7960() ? 0 : currentStack.method_7947(),
				max,
				room
		);

		if (room <= 0) return;

		int pulled = CategoryChestInventoryUtil.pullByItemFromNearbyCategoryChests(
				serverWorld,
				CategoryChestInventoryUtil.getCenter(playerEntity, playerEntity.field_7512),
				15,
				ingredient,
				room
		);

		LOGGER.info(
				"[CategoryChestCraft][FillInputSlot] slotIndex={} ingredient={} pulled={} requested={} remaining={}",
				inputSlot.method_34266(),
				ingredient,
				pulled,
				room,
				Math.max(0, amount - pulled)
		);

		// Nothing was pulled, so vanilla runs instead.
		if (pulled <= 0) return;

		if (currentStack.method_7960()) {
			inputSlot.method_53512(new class_1799(ingredient, pulled));
		} else {
			currentStack.method_7933(pulled);
			inputSlot.method_53512(currentStack);
		}
		// Listing the slot lets returnInputs visit it, and contains() keeps it from being added
		// twice.
		if (this.field_52344 != null && !this.field_52344.contains(inputSlot)) {
			this.field_52344.add(inputSlot);
		}

		inputSlot.method_7668();
		this.field_13350.method_5431();
		// Recorded so that returnInputs hands back only items that came from chests.
		if (playerEntity.field_7512 instanceof CategoryChestCraftingTracker tracker) {
			tracker.ixnenex$addChestSupplied(inputSlot.method_34266(), pulled);
		}
		// Example: 20 asked and 6 pulled returns 14.
		cir.setReturnValue(amount - pulled);
	}

	/**
	 * Prefers the value from VanillaMaxCountItem and falls back to method_7882.
	 */
	private static int ixnenex$getVanillaCraftingMax(class_1792 item) {
		if (item instanceof VanillaMaxCountItem vanillaMaxCountItem) {
			return vanillaMaxCountItem.ixnenex$getVanillaMaxCount();
		}

		return item.method_7882();
	}

}
