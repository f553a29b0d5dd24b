/*
 * Mixin accessor that sets a slot's x and y screen position; @Mutable strips the final modifier so
 * these fields can be reassigned after construction.
 */
package com.ixnenex.fabric.mixin.accessor;

import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Slot.class)
public interface SlotAccessor {
    @Mutable
    @Accessor("x")
    void ixnenex$setX(int value);

    @Mutable
    @Accessor("y")
    void ixnenex$setY(int value);
}
