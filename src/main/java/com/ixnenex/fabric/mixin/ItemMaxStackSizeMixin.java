/*
 * Replaces the default max stack size of every stackable item with the configured value, recording
 * the vanilla size first through the tracker.
 */
package com.ixnenex.fabric.mixin;

import com.ixnenex.crafting.VanillaMaxStackSizeTracker;
import com.ixnenex.fabric.config.IxneNexCommonConfig;

import net.minecraft.world.item.Item;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Item.class)
public abstract class ItemMaxStackSizeMixin {
    @Inject(method = "getDefaultMaxStackSize()I", at = @At("RETURN"), cancellable = true)
    private void ixnenex$overrideMaxCountForStackables(CallbackInfoReturnable<Integer> cir) {
        int original = cir.getReturnValue();
        // Items whose default is 1 or less stay unstackable and are not recorded.
        if (original <= 1) {
            return;
        }

        VanillaMaxStackSizeTracker.record((Item) (Object) this, original);

        int configured = IxneNexCommonConfig.maxStackSize();
        // Config values below 1 become 1, and the upper bound never changes an int. Example: 0
        // gives 1, while 256 makes every stackable item report 256.
        int target = clamp(configured, 1, Integer.MAX_VALUE);
        cir.setReturnValue(target);
    }

    private static int clamp(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }
}
