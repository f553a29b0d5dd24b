/*
 * Lets code overwrite a living entity's non-public remaining item-use tick count through a
 * generated mixin setter.
 */
package com.ixnenex.mixin.accessor;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(LivingEntity.class)
public interface LivingEntityAccessor {
	@Accessor("useItemRemaining")
	void ixnenex$setUseItemRemaining(int remaining);
}
