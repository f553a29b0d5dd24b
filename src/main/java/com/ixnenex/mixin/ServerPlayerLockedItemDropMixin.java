/*
 * Hooks the start of the server player's drop(boolean) call. When AutoSorterLocking reports the
 * selected stack as locked, it notifies the player, resyncs the open menu and cancels the call, so
 * the vanilla drop never runs; unlocked stacks pass through untouched.
 */
package com.ixnenex.mixin;

import com.ixnenex.item.AutoSorterLocking;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Cancels dropping the selected stack when it is locked by the auto sorter.
 */
@Mixin(ServerPlayer.class)
public abstract class ServerPlayerLockedItemDropMixin {
	@Inject(method = "drop(Z)V", at = @At("HEAD"), cancellable = true)
	private void ixnenex$preventLockedSelectedItemDrop(boolean dropEntireStack, CallbackInfo ci) {
		ServerPlayer player = (ServerPlayer)(Object)this;
		ItemStack selected = player.getInventory().getSelectedItem();
		if (!AutoSorterLocking.isLocked(selected)) {
			return;
		}

		AutoSorterLocking.notifyDropBlocked(player, selected);
		// Pushes the open menu's current slot state to the client so its view matches the
		// unchanged server inventory.
		player.containerMenu.broadcastChanges();
		ci.cancel();
	}
}
