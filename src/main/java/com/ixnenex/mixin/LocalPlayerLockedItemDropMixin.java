/*
 * Client guard on dropping the selected item: if the main-hand stack is auto-sorter-locked, the
 * drop is cancelled, the player gets feedback and the method returns false.
 */
package com.ixnenex.mixin;

import com.ixnenex.client.AutoSorterLockClientFeedback;
import com.ixnenex.item.AutoSorterLocking;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LocalPlayer.class)
public abstract class LocalPlayerLockedItemDropMixin {
	@Inject(method = "drop(Z)Z", at = @At("HEAD"), cancellable = true)
	private void ixnenex$preventLockedSelectedItemDrop(boolean entireStack, CallbackInfoReturnable<Boolean> cir) {
		LocalPlayer player = (LocalPlayer) (Object) this;
		// Only the main-hand stack is checked, and entireStack is ignored, so single-item and
		// whole-stack drops are both blocked.
		ItemStack stack = player.getMainHandItem();
		if (!AutoSorterLocking.isLocked(stack))
			return;

		AutoSorterLockClientFeedback.notifyDropBlocked(player, stack);
		// Returning false reports that no drop happened.
		cir.setReturnValue(false);
	}
}
