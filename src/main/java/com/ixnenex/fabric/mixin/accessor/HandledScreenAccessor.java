/*
 * Mixin accessor that returns the slot the mouse is currently over in a container screen, which
 * the screen otherwise keeps private.
 */
package com.ixnenex.fabric.mixin.accessor;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractContainerScreen.class)
public interface HandledScreenAccessor {
    @Accessor("hoveredSlot")
    Slot ixnenex$getHoveredSlot();
}
