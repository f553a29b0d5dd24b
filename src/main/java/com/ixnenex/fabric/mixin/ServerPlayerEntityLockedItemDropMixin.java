package com.ixnenex.fabric.mixin;

import com.ixnenex.fabric.features.autosorter.AutoSorterLocking;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerPlayer.class)
public abstract class ServerPlayerEntityLockedItemDropMixin {
	/**
	 * Covers dropping the held item both as a single item and as the whole stack. A locked stack
	 * is never dropped, and sendAllDataToRemote resends the inventory the client already changed.
	 */
	@Inject(method = "drop(Z)V", at = @At("HEAD"), cancellable = true)
	private void ixnenex$preventLockedSelectedItemDrop(boolean dropEntireStack, CallbackInfo ci) {
		ServerPlayer player = (ServerPlayer) (Object) this;
		ItemStack selected = player.getInventory().getSelectedItem();
		if (!AutoSorterLocking.isLocked(selected)) {
			return;
		}

		AutoSorterLocking.notifyDropBlocked(player, selected);
		player.containerMenu.sendAllDataToRemote();
		ci.cancel();
	}
}
