package com.ixnenex.fabric.mixin.accessor;

import net.minecraft.world.inventory.AbstractContainerMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(AbstractContainerMenu.class)
public interface ScreenHandlerInvoker {
  /**
   * Calls broadcastChanges on the AbstractContainerMenu instance cast to this interface.
   */
  @Invoker("broadcastChanges")
  void ixnenex$sendContentUpdates();
}
