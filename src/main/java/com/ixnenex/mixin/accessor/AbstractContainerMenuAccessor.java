/*
 * Exposes the menu's protected addDataSlot through a mixin invoker so other code can register an
 * int data slot on any container menu.
 */
package com.ixnenex.mixin.accessor;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(AbstractContainerMenu.class)
public interface AbstractContainerMenuAccessor {
	@Invoker("addDataSlot")
	DataSlot ixnenex$invokeAddDataSlot(DataSlot dataSlot);
}
