package com.ixnenex.fabric.mixin.accessor;

import net.minecraft.class_1703;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_1703.class)
public interface ScreenHandlerInvoker {
  /**
   * Calls sendContentUpdates on the class_1703 instance cast to this interface.
   */
  @Invoker("sendContentUpdates")
  void ixnenex$sendContentUpdates();
}
