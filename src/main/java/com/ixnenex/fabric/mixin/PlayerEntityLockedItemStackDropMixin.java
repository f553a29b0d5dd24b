package com.ixnenex.fabric.mixin;

import com.ixnenex.fabric.features.autosorter.AutoSorterLocking;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class PlayerEntityLockedItemStackDropMixin {
	/**
	 * A locked stack handed to Player.drop on the server is put back where it came from instead of
	 * becoming an item entity; callers get null when all of it was put back.
	 */
	@Inject(method = "drop(Lnet/minecraft/world/item/ItemStack;Z)Lnet/minecraft/world/entity/item/ItemEntity;", at = @At("HEAD"), cancellable = true)
	private void ixnenex$preventLockedItemStackDrop(ItemStack stack, boolean traceItem, CallbackInfoReturnable<ItemEntity> cir) {
		if (!((Object) this instanceof ServerPlayer player) || !AutoSorterLocking.isLocked(stack)) {
			return;
		}

		// The restore empties the stack, so the notice names a copy taken before it.
		ItemStack dropped = stack.copy();
		String debugSuffix = AutoSorterLocking.restorePreventedDrop(player, stack);
		AutoSorterLocking.notifyDropBlocked(player, dropped, debugSuffix);
		player.containerMenu.broadcastChanges();
		// What fits nowhere is left in the stack, and the game drops it at the player.
		if (stack.isEmpty()) {
			cir.setReturnValue(null);
		}
	}
}
