/*
 * Runs the shared AdvancedEnchantingCases on the Fabric host. The cases ask table() for the Fabric
 * advanced enchanting table block to work on, and call sendReroll whenever they need a reroll
 * request sent.
 */
package com.ixnenex.fabric.enchanting;

import java.util.Map;

import com.ixnenex.Hosts;
import com.ixnenex.enchanting.AdvancedEnchantingCases;
import com.ixnenex.fabric.IxneNexFabric;
import com.ixnenex.fabric.network.payload.StartEnchantRerollC2SPayload;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import standin.host.Game;

/** Fabric: the advanced enchanting table through the shared EnchantmentMenuMixin and Fabric's EnchantmentScreenMixin. */
class AdvancedEnchantingTableJobsTest extends AdvancedEnchantingCases {
    @Override
    protected Game start() {
        return Hosts.fabric();
    }

    @Override
    protected Block table() {
        return IxneNexFabric.ADVANCED_ENCHANTING_TABLE;
    }

    @Override
    protected void sendReroll(Map<Identifier, Integer> wish) {
        // The wish map, with one integer per enchantment id, is wrapped in a payload and sent from
        // client to server through Fabric's play networking.
        ClientPlayNetworking.send(new StartEnchantRerollC2SPayload(wish));
    }
}
