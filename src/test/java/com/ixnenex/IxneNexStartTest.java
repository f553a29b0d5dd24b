/*
 * Starts the mod through NeoForgeBoot, ticks it, and then checks four things: the mod's registry
 * entries, its nine network payload types, the common config file on disk, and an empty
 * MixinAgent.FAILURES list after a Mixin audit. assertModContentRegistered is public and static,
 * so it can be called without an instance of this class.
 */
package com.ixnenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.ixnenex.network.CategoryChestContentsS2CPayload;
import com.ixnenex.network.MetalDetectorLookS2CPayload;
import com.ixnenex.network.OpenWorldQolSettingsC2SPayload;
import com.ixnenex.network.ResetVillagerTradesC2SPayload;
import com.ixnenex.network.SetWorldQolSettingsC2SPayload;
import com.ixnenex.network.StartEnchantRerollC2SPayload;
import com.ixnenex.network.SwordWaveC2SPayload;
import com.ixnenex.network.ToggleAutoSorterLockC2SPayload;
import com.ixnenex.network.WorldQolSettingsS2CPayload;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.MixinEnvironment;
import standin.agent.MixinAgent;
import standin.host.Game;
import standin.host.NeoForgeBoot;

/** The NeoForge start: the @Mod class and subscribers load, every entry and payload registers, mixins apply, the config is written. */
public class IxneNexStartTest {
    @Test
    void startsRegistersAndTicks() throws Exception {
        // This calls NeoForgeBoot.start directly rather than Hosts.neoforge, so the Game is not
        // cached in Hosts.
        Game game = NeoForgeBoot.start();
        game.tick(3);

        assertModContentRegistered();
        // Each payload's id must be known to NetworkRegistry. The id string is the failure
        // message, so a failing run names the payload that is missing.
        for (CustomPacketPayload.Type<?> type : List.of(CategoryChestContentsS2CPayload.TYPE, MetalDetectorLookS2CPayload.TYPE,
                OpenWorldQolSettingsC2SPayload.TYPE, ResetVillagerTradesC2SPayload.TYPE, SetWorldQolSettingsC2SPayload.TYPE,
                StartEnchantRerollC2SPayload.TYPE, SwordWaveC2SPayload.TYPE, ToggleAutoSorterLockC2SPayload.TYPE, WorldQolSettingsS2CPayload.TYPE)) {
            assertTrue(NetworkRegistry.isRegistered(type.id()), type.id().toString());
        }
        // Only a substring is checked, so the file must contain exactly "max_stack_size = 5120"
        // with those spaces. readString throws if the start did not write the file.
        assertTrue(Files.readString(Path.of("config", "ixnenex-common.toml")).contains("max_stack_size = 5120"));

        // The audit runs before FAILURES is read, so Mixin also applies to target classes that the
        // start and the three ticks never loaded.
        MixinEnvironment.getCurrentEnvironment().audit();
        assertEquals(List.of(), MixinAgent.FAILURES);
    }

    /** The items, blocks, block entity and entity types both loaders register under the mod id. */
    public static void assertModContentRegistered() {
        // Each registry path doubles as its assertion message, so a failure names the entry that
        // is missing.
        for (String item : List.of("magic_key", "amulet", "cat_amulet", "auto_distribution", "metal_detector", "eggifier",
                "auto_fishing_rod", "advanced_crafting_table", "advanced_enchanting_table", "category_chest")) {
            assertTrue(BuiltInRegistries.ITEM.containsKey(id(item)), item);
        }
        for (String block : List.of("shockwave_light", "waist_lantern_light", "advanced_crafting_table", "advanced_enchanting_table", "category_chest")) {
            assertTrue(BuiltInRegistries.BLOCK.containsKey(id(block)), block);
        }
        // These three checks carry no message, so a failure reports only the assertion.
        assertTrue(BuiltInRegistries.BLOCK_ENTITY_TYPE.containsKey(id("category_chest")));
        assertTrue(BuiltInRegistries.ENTITY_TYPE.containsKey(id("shockwave")));
        assertTrue(BuiltInRegistries.ENTITY_TYPE.containsKey(id("metal_radar")));
    }

    /**
     * Every id checked here uses the "ixnenex" namespace with the given path.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("ixnenex", path);
    }
}
