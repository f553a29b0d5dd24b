/*
 * Stops locked stacks, as judged by AutoSorterLocking, from leaving a container menu through a
 * throw or a click outside the window, on the server only. The HEAD inject records the slot a
 * locked stack is picked up from, then cancels a THROW of a locked slot or an outside click with a
 * locked carried stack. After each cancel, broadcastChanges sends the unchanged menu state back to
 * the client. The TAIL inject forgets the recorded slot once the cursor is empty or unlocked.
 * Click types are compared by name because the parameter is coerced to Object.
 */
package com.ixnenex.fabric.mixin;

import com.ixnenex.fabric.features.autosorter.AutoSorterLocking;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractContainerMenu.class)
public abstract class ScreenHandlerLockedItemDropMixin {
	@Shadow
	@Final
	public net.minecraft.core.NonNullList<Slot> slots;

	@Shadow
	public abstract ItemStack getCarried();

	@Inject(method = "clicked", at = @At("HEAD"), cancellable = true)
	private void ixnenex$preventLockedStackDrop(int slotIndex, int button, @Coerce Object actionType, Player player, CallbackInfo ci) {
		// Client-side menu copies are ignored; only the server player's clicks are guarded.
		if (!(player instanceof ServerPlayer serverPlayer)) {
			return;
		}

		// The origin slot is recorded before vanilla moves the stack to the cursor; the bounds
		// check rejects negative indexes such as the outside-click value.
		if (ixnenex$isClickType(actionType, "PICKUP") && slotIndex >= 0 && slotIndex < slots.size() && getCarried().isEmpty()) {
			Slot sourceSlot = slots.get(slotIndex);
			if (AutoSorterLocking.isLocked(sourceSlot.getItem())) {
				AutoSorterLocking.rememberRestoreSlot(serverPlayer, slotIndex);
			}
		}

		if (ixnenex$isClickType(actionType, "THROW")) {
			if (slotIndex < 0 || slotIndex >= this.slots.size()) {
				return;
			}

			Slot slot = this.slots.get(slotIndex);
			if (!AutoSorterLocking.isLocked(slot.getItem())) {
				return;
			}

			// A blocked throw also records the slot, so the restore slot stays pointed at the
			// locked stack's place.
			AutoSorterLocking.rememberRestoreSlot(serverPlayer, slotIndex);
			AutoSorterLocking.notifyDropBlocked(serverPlayer, slot.getItem());
			((AbstractContainerMenu) (Object) this).broadcastChanges();
			// Cancelling skips vanilla clicked entirely, so the stack stays in its slot.
			ci.cancel();
			return;
		}

		if (ixnenex$isClickType(actionType, "PICKUP") || ixnenex$isClickType(actionType, "QUICK_MOVE")) {
			// SLOT_CLICKED_OUTSIDE is the index vanilla uses for a click outside the window, which
			// drops the carried stack; only that case is guarded here.
			if (slotIndex != AbstractContainerMenu.SLOT_CLICKED_OUTSIDE) {
				return;
			}

			ItemStack carriedStack = getCarried();
			if (!AutoSorterLocking.isLocked(carriedStack)) {
				return;
			}

			AutoSorterLocking.notifyDropBlocked(serverPlayer, carriedStack);
			((AbstractContainerMenu) (Object) this).broadcastChanges();
			ci.cancel();
		}
	}

	@Inject(method = "clicked", at = @At("TAIL"))
	private void ixnenex$trackLockedCursorOrigin(int slotIndex, int button, @Coerce Object actionType, Player player, CallbackInfo ci) {
		if (!(player instanceof ServerPlayer serverPlayer)) {
			return;
		}

		// After an outside click the HEAD inject may have cancelled the drop of a locked stack,
		// which is still on the cursor, so the recorded slot is kept.
		boolean clickedOutside = (ixnenex$isClickType(actionType, "PICKUP") || ixnenex$isClickType(actionType, "QUICK_MOVE")) && slotIndex == AbstractContainerMenu.SLOT_CLICKED_OUTSIDE;
		if (clickedOutside) {
			return;
		}

		ItemStack carriedStack = getCarried();
		// An empty or unlocked cursor means no locked stack is in hand any more, so the remembered
		// origin is dropped.
		if (carriedStack.isEmpty() || !AutoSorterLocking.isLocked(carriedStack)) {
			AutoSorterLocking.clearRestoreSlot(serverPlayer);
		}
	}

	private static boolean ixnenex$isClickType(Object actionType, String expected) {
		// String.valueOf gives the enum constant's name here, so a null action type never matches.
		return actionType != null && expected.equals(String.valueOf(actionType));
	}
}
