/*
 * Client guard on container input: a THROW click on a slot holding an auto-sorter-locked stack is
 * cancelled, and the local player gets feedback.
 */
package com.ixnenex.mixin;

import com.ixnenex.client.AutoSorterLockClientFeedback;
import com.ixnenex.item.AutoSorterLocking;
import com.ixnenex.util.ContainerClickCompat;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MultiPlayerGameMode.class)
public abstract class MultiPlayerGameModeLockedItemDropMixin {
	@Inject(method = "handleContainerInput(IIILnet/minecraft/world/inventory/ContainerInput;Lnet/minecraft/world/entity/player/Player;)V", at = @At("HEAD"), cancellable = true)
	private void ixnenex$preventLockedInventoryDrop(int containerId, int slotId, int button, @Coerce Object clickType, Player player, CallbackInfo ci) {
		// Applies only to the client's local player.
		if (!(player instanceof LocalPlayer localPlayer))
			return;

		AbstractContainerMenu menu = player.containerMenu;
		// Only input aimed at the player's open menu is checked; a mismatched container id passes
		// through.
		if (containerId != menu.containerId)
			return;
		if (!ContainerClickCompat.isClickType(clickType, "THROW"))
			return;
		// Negative ids, including clicks outside the window, and ids past the slot list fall
		// through to vanilla.
		if (slotId < 0 || slotId >= menu.slots.size())
			return;

		Slot slot = menu.slots.get(slotId);
		if (!AutoSorterLocking.isLocked(slot.getItem()))
			return;

		AutoSorterLockClientFeedback.notifyDropBlocked(localPlayer, slot.getItem());
		// Cancelling at HEAD skips the rest of vanilla's handling of this input.
		ci.cancel();
	}
}
