/*
 * Vanilla crafting menu that flags itself as advanced crafting through AdvancedCraftingMenuAccess
 * and stays valid only next to an advanced crafting table.
 */
package com.ixnenex.crafting;

import com.ixnenex.init.ModBlocks;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;

public class AdvancedCraftingMenu extends CraftingMenu {
    private final ContainerLevelAccess access;

    public AdvancedCraftingMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(containerId, inventory, access);
        this.access = access;

        // The class does not implement the interface itself, so the flag is set only when a
        // supertype carries it.
        if (this instanceof AdvancedCraftingMenuAccess accessMenu) {
            accessMenu.ixnenex$setAdvancedCraftingEnabled(true);
        }

    }

    @Override
    public boolean stillValid(Player player) {
        // Checks against the custom block instead of the vanilla crafting table, using the access
        // stored at construction.
        return stillValid(access, player, ModBlocks.ADVANCED_CRAFTING_TABLE.get());
    }
}
