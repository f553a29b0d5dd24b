package com.ixnenex.fabric.mixin;

import com.ixnenex.fabric.IxneNexFabric;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(FishingHook.class)
public abstract class FishingBobberEntityAllowAutoFishingRodMixin {

	/**
	 * Forces shouldStopFishing to return false when a rod of either type is in either hand and the
	 * distance check passes. Otherwise the method body runs as usual.
	 */
	@Inject(method = "shouldStopFishing", at = @At("HEAD"), cancellable = true)
	private void ixnenex$allowAutoFishingRod(Player player, CallbackInfoReturnable<Boolean> cir) {
		FishingHook self = (FishingHook) (Object) this;
		if (!player.canInteractWithLevel()) {
			return;
		}

		ItemStack main = player.getMainHandItem();
		ItemStack off = player.getOffhandItem();
		boolean hasRod = main.is(Items.FISHING_ROD)
				|| off.is(Items.FISHING_ROD)
				|| main.is(IxneNexFabric.AUTO_FISHING_ROD)
				|| off.is(IxneNexFabric.AUTO_FISHING_ROD);
		if (!hasRod) {
			return;
		}

		// 1024.0 is 32 × 32. At or under it, the method returns false.
		if (self.distanceToSqr(player) <= 1024.0D) {
			cir.setReturnValue(false);
		}
	}
}
