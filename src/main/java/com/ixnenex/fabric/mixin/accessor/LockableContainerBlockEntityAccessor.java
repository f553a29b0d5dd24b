package com.ixnenex.fabric.mixin.accessor;

import net.minecraft.class_2561;
import net.minecraft.class_2624;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_2624.class)
public interface LockableContainerBlockEntityAccessor {
  /**
   * Writes the field directly; no method on class_2624 is called.
   */
  @Accessor("customName")
  void ixnenex$setCustomName(class_2561 customName);
}
