/*
 * Mixin accessor that writes LivingEntity's remaining item-use ticks, so code can shorten or
 * lengthen the current item use.
 */
package com.ixnenex.fabric.mixin.accessor;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(LivingEntity.class)
public interface LivingEntityAccessor {
    @Accessor("useItemRemaining")
    void ixnenex$setUseItemRemaining(int value);
}
