package com.ixnenex.fabric.mixin;

import com.ixnenex.fabric.IxneNexFabric;

import net.minecraft.class_1536;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1536.class)
public abstract class FishingBobberEntityAllowAutoFishingRodMixin {

	/**
	 * Forces removeIfInvalid to return false when a rod of either type is in either hand and the
	 * distance check passes. Otherwise the method body runs as usual.
	 */
	@Inject(method = "removeIfInvalid", at = @At("HEAD"), cancellable = true)
	private void ixnenex$allowAutoFishingRod(class_1657 player, CallbackInfoReturnable<Boolean> cir) {
		class_1536 self = (class_1536) (Object) this;
		if (!player.method_73187()) {
			return;
		}

		class_1799 main = player.method_6047();
		class_1799 off = player.method_6079();
		boolean hasRod = main.method_31574(class_1802.field_8378)
				|| off.method_31574(class_1802.field_8378)
				|| main.method_31574(IxneNexFabric.AUTO_FISHING_ROD)
				|| off.method_31574(IxneNexFabric.AUTO_FISHING_ROD);
		if (!hasRod) {
			return;
		}

		// 1024.0 is 32 × 32. At or under it, the method returns false.
		if (self.method_5858(player) <= 1024.0D) {
			cir.setReturnValue(false);
		}
	}
}
