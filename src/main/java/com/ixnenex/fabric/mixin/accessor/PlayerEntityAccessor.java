package com.ixnenex.fabric.mixin.accessor;

import net.minecraft.class_1536;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1657.class)
public interface PlayerEntityAccessor {
  /**
   * The ixnenex$ prefix keeps this getter from clashing with target-class methods.
   */
  @Accessor("fishHook")
  class_1536 ixnenex$getFishHook();
}
