/*
 * Every Container reports Integer.MAX_VALUE as its slot limit, so insertion code such as the auto
 * rod's container fill is limited only by item stack sizes.
 */
package com.ixnenex.fabric.mixin;

import net.minecraft.world.Container;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Container.class)
public interface InventoryMaxStackSizeMixin {
    @Inject(method = "getMaxStackSize()I", at = @At("RETURN"), cancellable = true)
    default void ixnenex$increaseInventoryMaxStackSize(CallbackInfoReturnable<Integer> cir) {
        // Lift the per-slot container limit so only the item's own limit applies.
        cir.setReturnValue(Integer.MAX_VALUE);
    }
}
