/*
 * Mixin accessor that exposes the input container, result container and player held by
 * ItemCombinerMenu, the base class of the anvil menu, for code that must read or change them
 * directly.
 */
package com.ixnenex.fabric.mixin.accessor;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ItemCombinerMenu;
import net.minecraft.world.inventory.ResultContainer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ItemCombinerMenu.class)
public interface ForgingScreenHandlerAccessor {
    @Accessor("inputSlots")
    Container ixnenex$getInputSlots();

    @Accessor("resultSlots")
    ResultContainer ixnenex$getResultSlots();

    @Accessor("player")
    Player ixnenex$getPlayer();
}
