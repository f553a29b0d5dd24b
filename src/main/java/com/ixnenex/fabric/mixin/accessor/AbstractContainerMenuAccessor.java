/*
 * Mixin invoker that exposes AbstractContainerMenu's protected addDataSlot method, so other code
 * can register an extra synced data slot on any menu.
 */
package com.ixnenex.fabric.mixin.accessor;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(AbstractContainerMenu.class)
public interface AbstractContainerMenuAccessor {
    @Invoker("addDataSlot")
    DataSlot ixnenex$invokeAddDataSlot(DataSlot dataSlot);
}
