/*
 * Fabric client version of the shared selection screen, inheriting everything but the network
 * send. sendReroll hands the chosen map of enchantment ids to integers to the server as a
 * StartEnchantRerollC2SPayload through Fabric's client networking.
 */
package com.ixnenex.fabric.client.features.enchanting;

import com.ixnenex.fabric.network.payload.StartEnchantRerollC2SPayload;

import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.EnchantmentMenu;

/** The shared selection screen, sending Fabric's reroll payload. */
public class AdvancedEnchantingSelectionScreen extends com.ixnenex.client.AdvancedEnchantingSelectionScreen {
    public AdvancedEnchantingSelectionScreen(Screen parent, EnchantmentMenu menu) {
        super(parent, menu);
    }

    @Override
    protected void sendReroll(Map<Identifier, Integer> selection) {
        ClientPlayNetworking.send(new StartEnchantRerollC2SPayload(selection));
    }
}
