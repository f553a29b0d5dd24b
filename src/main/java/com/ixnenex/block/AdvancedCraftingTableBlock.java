/*
 * On NeoForge this replaces the shared table's menu with an AdvancedCraftingMenu bound to this
 * level and position, under the vanilla crafting title. The table's own position is set as the
 * search center through AdvancedCraftingMenuAccess.
 */
package com.ixnenex.block;

import com.ixnenex.crafting.AdvancedCraftingMenu;
import com.ixnenex.crafting.AdvancedCraftingMenuAccess;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Opens AdvancedCraftingMenu (advanced mode on) instead of the vanilla menu, with this table as
 * the center of the chest search.
 */
public class AdvancedCraftingTableBlock extends com.ixnenex.fabric.block.AdvancedCraftingTableBlock {
    public AdvancedCraftingTableBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        return new SimpleMenuProvider((containerId, inventory, player) -> {
            // The center is set on the new menu before the lambda returns it, so the menu the
            // player receives already searches around this table.
            AdvancedCraftingMenu menu = new AdvancedCraftingMenu(containerId, inventory, ContainerLevelAccess.create(level, pos));
            ((AdvancedCraftingMenuAccess) menu).ixnenex$setAdvancedCraftingCenter(pos);
            return menu;
        }, Component.translatable("container.crafting"));
    }
}
