/*
 * Runs the shared advanced-enchanting cases on NeoForge. start() boots the NeoForge host, and
 * table() gives the cases the mod's registered table block. sendReroll() sends the wished
 * enchantment-to-level map from the client to the server in a reroll payload, the same way the
 * client screen would.
 */
package com.ixnenex.enchanting;

import java.util.Map;

import com.ixnenex.Hosts;
import com.ixnenex.init.ModBlocks;
import com.ixnenex.network.StartEnchantRerollC2SPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import standin.host.Game;

/** NeoForge: the advanced enchanting table through EnchantmentMenuMixin and EnchantmentScreenMixin. */
class AdvancedEnchantingTableJobsTest extends AdvancedEnchantingCases {
    @Override
    protected Game start() {
        return Hosts.neoforge();
    }

    @Override
    protected Block table() {
        return ModBlocks.ADVANCED_ENCHANTING_TABLE.get();
    }

    @Override
    protected void sendReroll(Map<Identifier, Integer> wish) {
        ClientPacketDistributor.sendToServer(new StartEnchantRerollC2SPayload(wish));
    }
}
