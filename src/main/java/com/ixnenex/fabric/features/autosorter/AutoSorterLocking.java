/*
 * Marks item stacks as locked through a boolean in their custom data, and toggles that flag for a
 * player's inventory slot with action-bar and sound feedback. It also puts back items whose drop
 * was refused. The restore path depends on call order: rememberRestoreSlot records a menu slot per
 * player, and a later restorePreventedDrop consumes that record, returning the stack to that slot
 * while the same menu is open, otherwise into the inventory.
 */
package com.ixnenex.fabric.features.autosorter;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class AutoSorterLocking {
	/**
	 * Key of the boolean in the stack's custom data; setLocked only writes true and removes the
	 * key otherwise, so absence means unlocked.
	 */
	public static final String NBT_LOCKED = "ixnenexAutoSorterLocked";
	/**
	 * One pending restore point per player UUID; a new remember overwrites the old one, and
	 * restorePreventedDrop removes it when read.
	 */
	private static final Map<UUID, RestorePoint> RESTORE_POINTS = new ConcurrentHashMap<>();

	private AutoSorterLocking() {
	}

	public static boolean isLocked(ItemStack stack) {
		if (stack.isEmpty()) {
			return false;
		}

		CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
		return customData.copyTag().getBooleanOr(NBT_LOCKED, false);
	}

	public static void setLocked(ItemStack stack, boolean locked) {
		CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
			if (locked) {
				tag.putBoolean(NBT_LOCKED, true);
			} else {
				tag.remove(NBT_LOCKED);
			}
		});

		// Drops the component once its tag is empty, so unlocking a stack that had no other custom
		// data leaves it without CUSTOM_DATA and it matches untouched stacks again.
		if ((Object) stack.get(DataComponents.CUSTOM_DATA) instanceof CustomData customData && customData.copyTag().isEmpty()) {
			stack.remove(DataComponents.CUSTOM_DATA);
		}
	}

	public static void toggleLocked(net.minecraft.server.level.ServerPlayer player, int slotIndex) {
		// Only main inventory slots 0 to INVENTORY_SIZE - 1 are accepted; other indices and empty
		// slots are ignored without feedback.
		if (slotIndex < 0 || slotIndex >= Inventory.INVENTORY_SIZE) {
			return;
		}

		Inventory inventory = player.getInventory();
		ItemStack stack = inventory.getItem(slotIndex);
		if (stack.isEmpty()) {
			return;
		}

		boolean locked = !isLocked(stack);
		setLocked(stack, locked);
		// The stack was changed in place, so the inventory is marked changed and the open menu
		// sends the new tag to the client.
		inventory.setChanged();
		player.containerMenu.broadcastChanges();
		Component feedback = Component.translatable(
				locked ? "message.ixnenex.auto_distribution.locked" : "message.ixnenex.auto_distribution.unlocked",
				stack.getDisplayName()
		);
		player.sendSystemMessage(feedback, true);
		if (locked) {
			player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.5F, 1.15F);
		} else {
			player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.UI_BUTTON_CLICK.value(), SoundSource.PLAYERS, 0.5F, 0.95F);
		}
	}

	public static void notifyDropBlocked(ServerPlayer player, ItemStack stack) {
		notifyDropBlocked(player, stack, null);
	}

	public static void notifyDropBlocked(ServerPlayer player, ItemStack stack, String debugSuffix) {
		if (stack.isEmpty()) {
			return;
		}

		Component message = Component.translatable("message.ixnenex.auto_distribution.drop_blocked", stack.getDisplayName());
		if (debugSuffix != null && !debugSuffix.isBlank()) {
			message = message.copy().append(Component.literal(" " + debugSuffix));
		}
		player.sendSystemMessage(message, true);
		player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.UI_BUTTON_CLICK.value(), SoundSource.PLAYERS, 0.4F, 0.75F);
	}

	public static void rememberRestoreSlot(ServerPlayer player, int slotIndex) {
		// The index refers to the open menu's slot list, not the inventory; an out-of-range index
		// clears any earlier point instead of keeping a stale one.
		if (slotIndex < 0 || slotIndex >= player.containerMenu.slots.size()) {
			clearRestoreSlot(player);
			return;
		}

		RESTORE_POINTS.put(player.getUUID(), new RestorePoint(player.containerMenu.containerId, slotIndex));
	}

	public static void clearRestoreSlot(ServerPlayer player) {
		RESTORE_POINTS.remove(player.getUUID());
	}

	public static String restorePreventedDrop(ServerPlayer player, ItemStack stack) {
		if (stack.isEmpty()) {
			// Returns a short debug tag naming which path placed the stack.
			return "[debug:empty]";
		}

		RestorePoint restorePoint = RESTORE_POINTS.remove(player.getUUID());
		// The point is used only while the same menu, by container id, is open and the slot still
		// exists; it was removed above either way, so it serves one drop.
		if (restorePoint != null && restorePoint.containerId == player.containerMenu.containerId && restorePoint.slotIndex >= 0 && restorePoint.slotIndex < player.containerMenu.slots.size()) {
			Slot slot = player.containerMenu.slots.get(restorePoint.slotIndex);
			ItemStack existing = slot.getItem();
			if (existing.isEmpty()) {
				slot.setByPlayer(stack.copy());
				stack.setCount(0);
				player.containerMenu.broadcastChanges();
				return "[debug:slot=" + restorePoint.slotIndex + "]";
			}

			if (ItemStack.isSameItemSameComponents(existing, stack)) {
				// Capped by both the item's and the slot's limit; e.g. existing 60 with max 64 and
				// incoming 10 moves 4, leaving 6 for the inventory fallback below.
				int max = Math.min(existing.getMaxStackSize(), slot.getMaxStackSize(stack));
				int moved = Math.min(max - existing.getCount(), stack.getCount());
				if (moved > 0) {
					existing.grow(moved);
					stack.shrink(moved);
					slot.setByPlayer(existing);
					if (stack.isEmpty()) {
						player.containerMenu.broadcastChanges();
						return "[debug:merge-slot=" + restorePoint.slotIndex + "]";
					}
				}
			}
		}

		Inventory inventory = player.getInventory();
		int size = inventory.getContainerSize();
		// Tops up matching stacks across every container slot first, then the next loop puts the
		// rest into the first empty slot; if nothing fits, the remainder stays in the caller's
		// stack.
		for (int slot = 0; slot < size && !stack.isEmpty(); slot++) {
			ItemStack existing = inventory.getItem(slot);
			if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, stack)) {
				int space = existing.getMaxStackSize() - existing.getCount();
				if (space > 0) {
					int moved = Math.min(space, stack.getCount());
					existing.grow(moved);
					stack.shrink(moved);
					inventory.setItem(slot, existing);
				}
			}
		}

		for (int slot = 0; slot < size && !stack.isEmpty(); slot++) {
			if (inventory.getItem(slot).isEmpty()) {
				inventory.setItem(slot, stack.copy());
				stack.setCount(0);
			}
		}

		inventory.setChanged();
		player.containerMenu.broadcastChanges();
		return restorePoint == null ? "[debug:fallback=no-point]" : "[debug:fallback=slot-" + restorePoint.slotIndex + "]";
	}

	private record RestorePoint(int containerId, int slotIndex) {
	}
}
