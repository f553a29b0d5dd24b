/*
 * Runs the shared advanced crafting table cases on Fabric, passing the Fabric host and the table's
 * item and block to the base class, and adds one case for a shift-click from an inventory slot.
 */
package com.ixnenex.fabric;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.ixnenex.Hosts;
import com.ixnenex.crafting.AdvancedCraftingJobs;

import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import org.junit.jupiter.api.Test;

class AdvancedCraftingJobsTest extends AdvancedCraftingJobs {
    AdvancedCraftingJobsTest() {
        super(Hosts.fabric(), IxneNexFabric.ADVANCED_CRAFTING_TABLE_ITEM, IxneNexFabric.ADVANCED_CRAFTING_TABLE);
    }

    /** Fabric only: a shift-click from a non-result slot sends the counts at once. */
    @Test
    void shiftClickFromInventorySyncsCountsAtOnce() {
        ChestBlockEntity chest = openTable(new ItemStack(Items.IRON_INGOT, 3), new ItemStack(Items.STICK, 2));
        game.tick(6);
        chest.setItem(0, ItemStack.EMPTY);
        // The chest's first slot is emptied on the server, then slot 10 is quick-moved through the
        // client. No tick runs before the assertion, so the client can only see the pickaxe as
        // uncraftable if that click sends the counts at once.
        game.minecraft.gameMode.handleContainerInput(menu().containerId, 10, 0, ContainerInput.QUICK_MOVE, game.player);
        assertFalse(clientCanCraftPickaxe());
    }
}
