/*
 * Runs the shared advanced crafting cases on a NeoForge host, passing the mod's registered
 * advanced crafting table item and block.
 */
package com.ixnenex.crafting;

import com.ixnenex.Hosts;
import com.ixnenex.init.ModBlocks;
import com.ixnenex.init.ModItems;

class AdvancedCraftingJobsTest extends AdvancedCraftingJobs {
    AdvancedCraftingJobsTest() {
        super(Hosts.neoforge(), ModItems.ADVANCED_CRAFTING_TABLE.get(), ModBlocks.ADVANCED_CRAFTING_TABLE.get());
    }
}
