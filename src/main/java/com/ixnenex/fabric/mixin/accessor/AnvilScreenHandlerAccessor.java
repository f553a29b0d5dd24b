/*
 * Mixin accessor into AnvilMenu that reads its cost data slot and its typed item name, and
 * overwrites how many repair items the anvil will consume.
 */
package com.ixnenex.fabric.mixin.accessor;

import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.DataSlot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AnvilMenu.class)
public interface AnvilScreenHandlerAccessor {
    @Accessor("cost")
    DataSlot ixnenex$getCost();

    @Accessor("repairItemCountCost")
    void ixnenex$setRepairItemCountCost(int value);

    @Accessor("itemName")
    String ixnenex$getItemName();
}
