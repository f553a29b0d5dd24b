package com.ixnenex.fabric.features.autotoolexchange;

import com.ixnenex.fabric.config.IxneNexCommonConfig;

import it.unimi.dsi.fastutil.objects.Object2LongOpenHashMap;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class AutoToolExchange {
	private AutoToolExchange() {
	}

	/**
	 * Per player main-hand state from the previous tick, compared each tick to detect a break.
	 */
	private static final Map<UUID, Snapshot> LAST_MAINHAND = new ConcurrentHashMap<>();

	/**
	 * Game tick of the last spare swap per player, so a swap is triggered at most once per tick.
	 */
	private static final Object2LongOpenHashMap<UUID> LAST_TRIGGER_TICK = new Object2LongOpenHashMap<>();

	/**
	 * A break means the previous main-hand item was a damageable tool with one durability left and
	 * the hand, on the same selected slot, is now empty.
	 */
	public static void tickPlayer(ServerPlayer player) {
		if (!IxneNexCommonConfig.autoToolExchangeEnabled()) {
			return;
		}

		ItemStack current = player.getMainHandItem();
		UUID uuid = player.getUUID();

		Snapshot prev = LAST_MAINHAND.get(uuid);
		int slot = player.getInventory().getSelectedSlot();
		Snapshot now = snapshotFor(current, slot);

		if (prev != null
				&& prev.item != null
				&& prev.isTool
				&& prev.maxDamage > 0
				// one durability point left counts as about to break
				&& prev.damage >= (prev.maxDamage - 1)
				// item disappeared this tick, not by selecting another slot
				&& current.isEmpty()
				&& prev.slot == slot) {

			long tick = player.level().getGameTime();
			// Long.MIN_VALUE as the default lets a player's first trigger always pass.
			long last = LAST_TRIGGER_TICK.getOrDefault(uuid, Long.MIN_VALUE);

			if (tick != last) {
				LAST_TRIGGER_TICK.put(uuid, tick);
				swapInSpare(player, prev.item);
			}
		}

		// Stored every tick, including empty snapshots, so the break check fires only on the tick
		// the item vanished.
		LAST_MAINHAND.put(uuid, now);
	}

	private static Snapshot snapshotFor(ItemStack stack, int slot) {
		if (stack == null || stack.isEmpty() || !stack.isDamageableItem()) {
			return new Snapshot(null, 0, 0, false, slot);
		}

		boolean isTool = stack.has(DataComponents.TOOL);
		return new Snapshot(stack.getItem(), stack.getMaxDamage(), stack.getDamageValue(), isTool, slot);
	}

	private static void swapInSpare(ServerPlayer player, Item brokenItem) {
		player.sendSystemMessage(Component.translatable("message.ixnenex.auto_tool_exchange.broken"), true);
		Inventory inv = player.getInventory();

		// Searches only the first 36 slots, and the first match wins. A spare only needs the same
		// item; its damage and components are not compared.
		int limit = Math.min(Inventory.INVENTORY_SIZE, inv.getContainerSize());
		for (int i = 0; i < limit; i++) {
			ItemStack stack = inv.getItem(i);
			if (stack.isEmpty()) continue;
			if (stack.getItem() != brokenItem) continue;

			// Splits one item off the found stack so a stacked spare keeps the rest in place.
			ItemStack one = stack.copy();
			one.setCount(1);
			player.setItemInHand(InteractionHand.MAIN_HAND, one);
			stack.shrink(1);
			player.sendSystemMessage(Component.translatable("message.ixnenex.auto_tool_exchange.swapped"), true);
			return;
		}

		player.sendSystemMessage(Component.translatable("message.ixnenex.auto_tool_exchange.no_spare"), true);
	}

	private record Snapshot(Item item, int maxDamage, int damage, boolean isTool, int slot) {
	}
}
