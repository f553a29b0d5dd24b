/*
 * Reads a container screen's non-public hoveredSlot field through a mixin accessor, giving the
 * slot currently under the cursor.
 */
package com.ixnenex.mixin.accessor;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractContainerScreen.class)
public interface AbstractContainerScreenAccessor {
	@Accessor("hoveredSlot")
	Slot ixnenex$getHoveredSlot();
}
