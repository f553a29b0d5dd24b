/*
 * When auto tool exchange is enabled and a player's item that has a tool component breaks, the
 * first stack of the same item among the non-equipment inventory slots gives one item to the hand
 * the tool broke in. Messages are sent for the break and for either the swap or the lack of a
 * spare.
 */
package com.ixnenex.events;

import com.ixnenex.config.IxneNexConfig;
import com.ixnenex.util.PlayerMessageHelper;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerDestroyItemEvent;

@EventBusSubscriber(modid = "ixnenex")
public class AutoToolExchangeHandler {
	@SubscribeEvent
	public static void onToolBreak(PlayerDestroyItemEvent event) {
		if (!IxneNexConfig.autoToolExchangeEnabled())
			return;
		if ((Object) event.getEntity() instanceof Player player) {
			ItemStack brokenItem = event.getOriginal();
			// Items without a tool component are ignored silently, with no message.
			if (!brokenItem.has(DataComponents.TOOL))
				return;
			PlayerMessageHelper.send(player, Component.translatable("message.ixnenex.auto_tool_exchange.broken"), true);
			Inventory inv = player.getInventory();
			NonNullList<ItemStack> items = inv.getNonEquipmentItems();
			boolean offhand = event.getHand() == InteractionHand.OFF_HAND;
			for (int i = 0; i < items.size(); i++) {
				ItemStack stack = items.get(i);
				// The main-hand item is no spare for a broken off-hand tool.
				if (stack.isEmpty() || (offhand && i == inv.getSelectedSlot()))
					continue;
				// Matching compares the item type only, so the spare's enchantments and damage
				// play no part, and the first match in slot order wins.
				if (stack.getItem() == brokenItem.getItem()) {
					// The copy goes into the hand the tool broke in before one is removed from the
					// source stack.
					player.setItemInHand(offhand ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND, stack.copy());
					// The source stack is shrunk in place, which takes the item out of the
					// inventory slot itself.
					stack.shrink(1);
					PlayerMessageHelper.send(player, Component.translatable("message.ixnenex.auto_tool_exchange.swapped"), true);
					return;
				}
			}
			// Reached only when no slot held the same item.
			PlayerMessageHelper.send(player, Component.translatable("message.ixnenex.auto_tool_exchange.no_spare"), true);
		}
	}
}
