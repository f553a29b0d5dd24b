/*
 * Replaces the constant 99 in Container.getMaxStackSize with Integer.MAX_VALUE. This affects every
 * container that does not override that default method.
 */
package com.ixnenex.mixin;

import net.minecraft.world.Container;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(value = Container.class, remap = false)
public interface ContainerMixin {

    @ModifyConstant(method = "getMaxStackSize()I", constant = @Constant(intValue = 99))
    default int ixnenex$increaseContainerMaxStackSize(int original) {
        return Integer.MAX_VALUE;
    }

}
