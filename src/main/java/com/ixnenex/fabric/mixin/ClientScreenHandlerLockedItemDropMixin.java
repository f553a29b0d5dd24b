/*
 * Applies the same locked-stack throw block at the head of clicked on every container menu and
 * reads the slot through the shadowed slot list. Unlike the handleContainerInput hook, it has no
 * containerId check, because the slot index is resolved against the menu whose method is running.
 */
package com.ixnenex.fabric.mixin;

import com.ixnenex.fabric.client.features.autosorter.AutoSorterLockClientFeedback;
import com.ixnenex.fabric.features.autosorter.AutoSorterLocking;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractContainerMenu.class)
public abstract class ClientScreenHandlerLockedItemDropMixin {

	/**
	 * The menu's own slot list, shadowed so slotIndex can be looked up directly.
	 */
	@Shadow
	@Final
	protected NonNullList<Slot> slots;

	@Shadow
	public abstract ItemStack getCarried();

	/**
	 * This is the same check as the handleContainerInput hook, applied at the head of clicked on
	 * any handler.
	 */
	@Inject(
			method = "clicked(IILnet/minecraft/world/inventory/ContainerInput;Lnet/minecraft/world/entity/player/Player;)V",
			at = @At("HEAD"),
			cancellable = true
	)
	private void ixnenex$preventLockedStackDropClient(
			int slotIndex,
			int button,
			ContainerInput actionType,
			Player player,
			CallbackInfo ci
	) {
		// Only LocalPlayer players are blocked; every other player passes through unchanged.
		if (!(player instanceof LocalPlayer clientPlayer)) {
			return;
		}

		// Only THROW is blocked; every other action type runs as usual.
		if (actionType != ContainerInput.THROW) {
			return;
		}

		// Negative or too-large indices would make slots.get throw, so they are left to vanilla.
		if (slotIndex < 0 || slotIndex >= this.slots.size()) {
			return;
		}

		Slot slot = this.slots.get(slotIndex);
		if (!AutoSorterLocking.isLocked(slot.getItem())) {
			return;
		}

		AutoSorterLockClientFeedback.notifyDropBlocked(clientPlayer, slot.getItem());

		// Cancelling skips the vanilla click body, so the locked stack is not thrown.
		ci.cancel();
	}
}
