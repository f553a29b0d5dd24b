/*
 * Client-side hook that cancels a throw action aimed at a slot holding a locked stack and tells
 * the player why. The checks run from cheapest to most specific. Any check that fails returns
 * early, and the input is then handled as usual.
 */
package com.ixnenex.fabric.mixin;

import com.ixnenex.fabric.client.features.autosorter.AutoSorterLockClientFeedback;
import com.ixnenex.fabric.features.autosorter.AutoSorterLocking;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MultiPlayerGameMode.class)
public abstract class ClientPlayerInteractionManagerLockedItemDropMixin {

	/**
	 * Runs before handleContainerInput. Cancelling stops the whole click, so this only happens for
	 * one action type on a locked stack.
	 */
	@Inject(
			method = "handleContainerInput(IIILnet/minecraft/world/inventory/ContainerInput;Lnet/minecraft/world/entity/player/Player;)V",
			at = @At("HEAD"),
			cancellable = true
	)
	private void ixnenex$preventLockedInventoryDrop(
			int syncId,
			int slotId,
			int button,
			ContainerInput actionType,
			Player player,
			CallbackInfo ci
	) {
		if (!(player instanceof LocalPlayer clientPlayer)) {
			return;
		}
		AbstractContainerMenu handler = player.containerMenu;
		// A syncId that differs from the open menu's containerId means slotId does not index this
		// menu's slots.
		if (syncId != handler.containerId) {
			return;
		}

		if (actionType != ContainerInput.THROW) {
			return;
		}

		// Out-of-range ids, including negative ones, would make slots.get throw, so they are left
		// to vanilla.
		if (slotId < 0 || slotId >= handler.slots.size()) {
			return;
		}

		Slot slot = handler.slots.get(slotId);
		if (!AutoSorterLocking.isLocked(slot.getItem())) {
			return;
		}

		AutoSorterLockClientFeedback.notifyDropBlocked(clientPlayer, slot.getItem());

		// Cancelling at HEAD skips the rest of handleContainerInput, so the stack stays in its
		// slot.
		ci.cancel();
	}
}
