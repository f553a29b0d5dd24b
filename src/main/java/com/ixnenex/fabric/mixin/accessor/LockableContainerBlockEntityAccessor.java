package com.ixnenex.fabric.mixin.accessor;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(BaseContainerBlockEntity.class)
public interface LockableContainerBlockEntityAccessor {
  /**
   * Writes the field directly; no method on BaseContainerBlockEntity is called.
   */
  @Accessor("name")
  void ixnenex$setCustomName(Component customName);
}
