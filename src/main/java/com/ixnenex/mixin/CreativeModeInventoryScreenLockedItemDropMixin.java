/*
 * Client-side guard on creative inventory clicks: a click that would throw an auto-sorter-locked
 * stack is cancelled and the player gets feedback instead.
 */
package com.ixnenex.mixin;

import com.ixnenex.client.AutoSorterLockClientFeedback;
import com.ixnenex.item.AutoSorterLocking;
import com.ixnenex.util.ContainerClickCompat;

import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CreativeModeInventoryScreen.class)
public abstract class CreativeModeInventoryScreenLockedItemDropMixin {
	@Inject(method = "slotClicked(Lnet/minecraft/world/inventory/Slot;IILnet/minecraft/world/inventory/ContainerInput;)V", at = @At("HEAD"), cancellable = true)
	private void ixnenex$preventLockedCreativeDrop(@Nullable Slot slot, int slotId, int button, @Coerce Object clickType, CallbackInfo ci) {
		CreativeModeInventoryScreen screen = (CreativeModeInventoryScreen) (Object) this;
		// Returns without acting unless the client has a local player.
		if (screen.getMinecraft() == null || !((Object) screen.getMinecraft().player instanceof LocalPlayer player))
			return;

		// -999 is a click outside the inventory window
		boolean normalizedThrow = (slotId == AbstractContainerMenu.SLOT_CLICKED_OUTSIDE)
				? ContainerClickCompat.isClickType(clickType, "PICKUP") || ContainerClickCompat.isClickType(clickType, "THROW")
				: ContainerClickCompat.isClickType(clickType, "THROW");
		// Outside the window both PICKUP and THROW drop items, while inside only THROW does; every
		// other click goes through untouched.
		if (!normalizedThrow)
			return;

		// Uses the clicked slot's stack when it holds one, otherwise the carried stack, which
		// covers outside clicks where slot is null.
		ItemStack targetStack = (slot != null && slot.hasItem()) ? slot.getItem() : screen.getMenu().getCarried();
		if (!AutoSorterLocking.isLocked(targetStack))
			return;

		AutoSorterLockClientFeedback.notifyDropBlocked(player, targetStack);
		// Cancelling at HEAD skips vanilla's handling of the click.
		ci.cancel();
	}
}
