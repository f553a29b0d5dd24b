/*
 * Runs the inherited WorldQolJobs cases against a NeoForge host. Its start override deletes the
 * config file before starting the host, so the check that follows passes only if startup writes a
 * fresh default containing the world_qol section with auto_tree_cutting set to true. A separate
 * test rebuilds the creative tab contents and checks that each listed mod item appears in the
 * tools and utilities tab.
 */
package com.ixnenex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.List;

import com.ixnenex.init.ModItems;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import standin.host.Game;

/** Issues 13 and 16 on NeoForge: the start writes the default config, the shared jobs, creative tabs. */
class WorldQolJobsTest extends WorldQolJobs {
    @Override
    protected Game start() throws Exception {
        // Without this delete, a file left over from an earlier run could satisfy the check even
        // if startup wrote nothing.
        Files.deleteIfExists(FILE);
        Game game = Hosts.neoforge();
        assertTrue(Files.readString(FILE).contains("[world_qol]\n  # Per-feature toggles for World / Gameplay QoL.\n  # Default: true\n  auto_tree_cutting = true"));
        return game;
    }

    @Test
    void creativeTabListsTheModItems() {
        // The tab's contents are rebuilt from the level's enabled features and registries before
        // the lookup; the true argument is the operator-permission flag.
        CreativeModeTabs.tryRebuildTabContents(game.level.enabledFeatures(), true, game.level.registryAccess());
        var tools = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(CreativeModeTabs.TOOLS_AND_UTILITIES);
        for (var item : List.of(ModItems.AMULET, ModItems.CAT_AMULET, ModItems.MAGIC_KEY, ModItems.AUTO_DISTRIBUTION, ModItems.METAL_DETECTOR,
                ModItems.EGGIFIER, ModItems.AUTO_FISHING_ROD, ModItems.CATEGORY_CHEST, ModItems.ADVANCED_CRAFTING_TABLE, ModItems.ADVANCED_ENCHANTING_TABLE)) {
            assertTrue(tools.contains(new ItemStack(item.get())), item.toString());
        }
    }
}
