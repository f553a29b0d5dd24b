/*
 * Provides setters for a slot's final x and y positions; @Mutable removes final so the assignment
 * is allowed.
 */
package com.ixnenex.mixin.accessor;

import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Slot.class)
public interface SlotAccessor {
	@Mutable
	@Accessor("x")
	void ixnenex$setX(int x);

	@Mutable
	@Accessor("y")
	void ixnenex$setY(int y);
}
