/*
 * Starts the mod through FabricBoot and runs a few ticks. It then checks that the content is
 * registered and that every listed play payload has a codec in its direction's registry. Last, it
 * checks that the mixins applied without failures.
 */
package com.ixnenex.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.List;

import com.ixnenex.IxneNexStartTest;
import com.ixnenex.fabric.network.ModPackets;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.resources.Identifier;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.MixinEnvironment;
import standin.agent.MixinAgent;
import standin.host.FabricBoot;
import standin.host.Game;

/** The Fabric start: both entry points run, the content and payload types register, every listed mixin applies. */
class IxneNexFabricStartTest {
    @Test
    void startsRegistersAndTicks() {
        Game game = FabricBoot.start();
        game.tick(3);

        IxneNexStartTest.assertModContentRegistered();
        // Each client-to-server id must have a serverbound codec; the id is the failure message.
        for (Identifier c2s : List.of(ModPackets.METAL_DETECTOR_USE, ModPackets.SWORD_WAVE_C2S, ModPackets.RESET_VILLAGER_TRADES_C2S,
                ModPackets.TOGGLE_AUTO_SORTER_LOCK_C2S, ModPackets.OPEN_WORLD_QOL_SETTINGS_C2S, ModPackets.START_ENCHANT_REROLL_C2S,
                ModPackets.SET_WORLD_QOL_SETTINGS_C2S)) {
            assertNotNull(PayloadTypeRegistry.serverboundPlay().codec(c2s), c2s.toString());
        }
        // The server-to-client ids are checked against the clientbound registry in the same way.
        for (Identifier s2c : List.of(ModPackets.METAL_DETECTOR_LOOK_S2C, ModPackets.CATEGORY_CHEST_CONTENTS_S2C, ModPackets.WORLD_QOL_SETTINGS_S2C)) {
            assertNotNull(PayloadTypeRegistry.clientboundPlay().codec(s2c), s2c.toString());
        }

        // audit applies any pending mixins now, so their failures are in MixinAgent.FAILURES
        // before the empty-list check.
        MixinEnvironment.getCurrentEnvironment().audit();
        assertEquals(List.of(), MixinAgent.FAILURES);
    }
}
