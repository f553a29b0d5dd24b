/*
 * Supports auto-distribution in two ways. It keeps a locked flag in a stack's custom data, toggled
 * from a player's inventory slot with a message and a sound. It also keeps one restore point per
 * player, so a locked stack whose drop was blocked can return to the slot it was clicked from.
 * rememberRestoreSlot records the open menu's containerId and the slot index. restorePreventedDrop
 * takes that point out of the map once and uses it only if the same menu is still open. Anything
 * that cannot go back to the slot goes into the player's inventory. Restore points live in a
 * concurrent map keyed by player UUID.
 */
package com.ixnenex.item;

import com.ixnenex.util.PlayerMessageHelper;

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
     * Like the other flags, this key exists only while the stack is locked.
     */
    public static final String NBT_LOCKED = "ixnenexAutoSorterLocked";

    /**
     * Holds at most one point per player. A new remember replaces the old one, and clear or
     * restore removes it.
     */
    private static final Map<UUID, RestorePoint> RESTORE_POINTS = new ConcurrentHashMap<>();

    private AutoSorterLocking() {
    }

    /**
     * An empty stack never counts as locked, whatever its data.
     */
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

        // If removing the key leaves the tag empty, the whole component is removed. An unlocked
        // stack then has the same components as one that was never locked and still stacks with
        // it.
        if ((Object) stack.get(DataComponents.CUSTOM_DATA) instanceof CustomData customData && customData.copyTag().isEmpty()) {
            stack.remove(DataComponents.CUSTOM_DATA);
        }
    }

    public static void toggleLocked(ServerPlayer serverPlayer, int inventorySlot) {
        // Slots outside 0 to INVENTORY_SIZE - 1, and empty slots, are ignored without any message.
        if (inventorySlot < 0 || inventorySlot >= Inventory.INVENTORY_SIZE) {
            return;
        }

        Inventory inventory = serverPlayer.getInventory();
        ItemStack stack = inventory.getItem(inventorySlot);
        if (stack.isEmpty()) {
            return;
        }

        boolean newLocked = !isLocked(stack);
        setLocked(stack, newLocked);
        // Marks the inventory changed and then broadcasts the open menu, so the client sees the
        // new flag right away.
        inventory.setChanged();
        serverPlayer.containerMenu.broadcastChanges();

        PlayerMessageHelper.send(
            serverPlayer,
            Component.translatable(
                newLocked ? "message.ixnenex.auto_distribution.locked" : "message.ixnenex.auto_distribution.unlocked",
                stack.getDisplayName()
            ),
            true
        );

        serverPlayer.level().playSound(
            null,
            serverPlayer.getX(),
            serverPlayer.getY(),
            serverPlayer.getZ(),
            newLocked ? SoundEvents.EXPERIENCE_ORB_PICKUP : SoundEvents.UI_BUTTON_CLICK.value(),
            SoundSource.PLAYERS,
            0.5f,
            newLocked ? 1.15f : 0.95f
        );
    }

    public static void notifyDropBlocked(ServerPlayer serverPlayer, ItemStack stack) {
        notifyDropBlocked(serverPlayer, stack, null);
    }

    /**
     * The debug tag is added after a space only when it is neither null nor blank. An example is
     * the "[debug:slot=3]" strings that restorePreventedDrop returns.
     */
    public static void notifyDropBlocked(ServerPlayer serverPlayer, ItemStack stack, String debugTag) {
        if (stack.isEmpty()) {
            return;
        }

        Component text = Component.translatable("message.ixnenex.auto_distribution.drop_blocked", stack.getDisplayName());
        if (debugTag != null && !debugTag.isBlank()) {
            text = text.copy().append(Component.literal(" " + debugTag));
        }
        PlayerMessageHelper.send(serverPlayer, text, true);

        serverPlayer.level().playSound(
            null,
            serverPlayer.getX(),
            serverPlayer.getY(),
            serverPlayer.getZ(),
            SoundEvents.UI_BUTTON_CLICK.value(),
            SoundSource.PLAYERS,
            0.4f,
            0.75f
        );
    }

    /**
     * An index outside the open menu's slot list clears any older point, so a stale point cannot
     * be used later.
     */
    public static void rememberRestoreSlot(ServerPlayer serverPlayer, int clickedSlotIndex) {
        if (clickedSlotIndex < 0 || clickedSlotIndex >= serverPlayer.containerMenu.slots.size()) {
            clearRestoreSlot(serverPlayer);
            return;
        }

        RESTORE_POINTS.put(serverPlayer.getUUID(), new RestorePoint(serverPlayer.containerMenu.containerId, clickedSlotIndex));
        System.out.println("[ixnenex][lock-debug][neoforge] remember containerId=" + serverPlayer.containerMenu.containerId + " slot=" + clickedSlotIndex);
    }

    public static void clearRestoreSlot(ServerPlayer serverPlayer) {
        RESTORE_POINTS.remove(serverPlayer.getUUID());
    }

    /**
     * Moves the carried stack in place and returns a debug string naming the path it took. The
     * order is: put it directly into an empty remembered slot, then merge it into a matching one,
     * then add any leftovers to the inventory.
     */
    public static String restorePreventedDrop(ServerPlayer serverPlayer, ItemStack carried) {
        if (carried.isEmpty()) {
            System.out.println("[ixnenex][lock-debug][neoforge] restore empty");
            return "[debug:empty]";
        }

        RestorePoint point = RESTORE_POINTS.remove(serverPlayer.getUUID());
        System.out.println("[ixnenex][lock-debug][neoforge] restore start containerId=" + serverPlayer.containerMenu.containerId
            + " point=" + (point == null ? "none" : point.containerId + ":" + point.slotIndex)
            + " stack=" + carried.getDisplayName().getString() + " x" + carried.getCount());

        // The point is used only if it belongs to the menu open right now and its index still fits
        // that menu's slot list.
        if (point != null
            && point.containerId == serverPlayer.containerMenu.containerId
            && point.slotIndex >= 0
            && point.slotIndex < serverPlayer.containerMenu.slots.size()) {
            Slot slot = serverPlayer.containerMenu.slots.get(point.slotIndex);
            ItemStack slotStack = slot.getItem();

            if (slotStack.isEmpty()) {
                // Places a copy and then sets carried to zero, so the caller sees an empty stack
                // and has nothing to drop.
                slot.setByPlayer(carried.copy());
                carried.setCount(0);
                serverPlayer.containerMenu.broadcastChanges();
                System.out.println("[ixnenex][lock-debug][neoforge] restore direct slot=" + point.slotIndex);
                return "[debug:slot=" + point.slotIndex + "]";
            }

            if (ItemStack.isSameItemSameComponents(slotStack, carried)) {
                // Example: the slot holds 60 of a 64-limit item and 10 are carried. moveCount is
                // min(4, 10) = 4, leaving 64 in the slot and 6 carried. Those 6 then fall through
                // to the inventory below.
                int maxStackSize = Math.min(slotStack.getMaxStackSize(), slot.getMaxStackSize(carried));
                int moveCount = Math.min(maxStackSize - slotStack.getCount(), carried.getCount());
                if (moveCount > 0) {
                    slotStack.grow(moveCount);
                    carried.shrink(moveCount);
                    slot.setByPlayer(slotStack);
                    if (carried.isEmpty()) {
                        serverPlayer.containerMenu.broadcastChanges();
                        System.out.println("[ixnenex][lock-debug][neoforge] restore merge slot=" + point.slotIndex);
                        return "[debug:merge-slot=" + point.slotIndex + "]";
                    }
                }
            }
        }

        // If nothing is left to place, the menu is still synced and the result is reported as
        // consumed.
        if (carried.isEmpty()) {
            serverPlayer.containerMenu.broadcastChanges();
            System.out.println("[ixnenex][lock-debug][neoforge] restore consumed reason=" + (point == null ? "no-point" : "slot-" + point.slotIndex));
            return point == null ? "[debug:consumed=no-point]" : "[debug:consumed=slot-" + point.slotIndex + "]";
        }

        // Leftovers go back into the inventory. What does not fit stays in carried, for the drop
        // mixin to let the game drop it at the player.
        serverPlayer.getInventory().add(carried);
        serverPlayer.containerMenu.broadcastChanges();
        System.out.println("[ixnenex][lock-debug][neoforge] restore fallback reason=" + (point == null ? "no-point" : "slot-" + point.slotIndex));
        return point == null ? "[debug:fallback=no-point]" : "[debug:fallback=slot-" + point.slotIndex + "]";
    }

    private record RestorePoint(int containerId, int slotIndex) {
    }
}
