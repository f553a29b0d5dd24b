/*
 * Runs the shared WorldQolJobs cases on the Fabric host, and deletes the inherited FILE before the
 * host starts so each run begins with no config file present. It adds one test on creative tabs.
 * That test rebuilds the tabs from the running level, then looks each mod item up in the tab it is
 * expected in.
 */
package com.ixnenex.fabric;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.List;

import com.ixnenex.Hosts;
import com.ixnenex.WorldQolJobs;

import net.minecraft.core.registries.*;
import net.minecraft.world.item.*;
import org.junit.jupiter.api.Test;
import standin.host.Game;

/** Issue 13 on Fabric: the start writes the default config, the shared jobs and creative tabs. */
class WorldQolJobsTest extends WorldQolJobs {
    @Override
    protected Game start() throws Exception {
        Files.deleteIfExists(FILE);  // the start writes the default file
        return Hosts.fabric();
    }

    @Test
    void creativeTabsListTheModItems() {
        // Tab contents are built only by this call, from the level's enabled features and
        // registries; true is the permission flag, and a rebuild happens only when these inputs
        // differ from the previous build.
        CreativeModeTabs.tryRebuildTabContents(game.level.enabledFeatures(), true, game.level.registryAccess());
        var tools = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(CreativeModeTabs.TOOLS_AND_UTILITIES);
        for (var item : List.of(IxneNexFabric.MAGIC_KEY, IxneNexFabric.AMULET, IxneNexFabric.CAT_AMULET, IxneNexFabric.AUTO_DISTRIBUTION,
                IxneNexFabric.METAL_DETECTOR, IxneNexFabric.EGGIFIER, IxneNexFabric.AUTO_FISHING_ROD)) {
            assertTrue(tools.contains(new ItemStack(item)), item.toString());
        }
        var blocks = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(CreativeModeTabs.FUNCTIONAL_BLOCKS);
        for (var item : List.of(IxneNexFabric.ADVANCED_CRAFTING_TABLE_ITEM, IxneNexFabric.ADVANCED_ENCHANTING_TABLE_ITEM, IxneNexFabric.CATEGORY_CHEST_ITEM)) {
            assertTrue(blocks.contains(new ItemStack(item)), item.toString());
        }
    }
}
