/*
 * Counts and removes items of one kind from chests in a cube around a center block, and from a
 * player's inventory. The chest methods share one private walk over every block within the radius
 * on each axis. It passes each chest's container to a callback that can end the walk early. The
 * menu helpers report whether the advanced mode is on and pick the center, falling back to the
 * player's own block position when the menu gives none.
 */
package com.ixnenex.enchanting;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BiPredicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;

public final class NearbyEnchantingInventoryUtil {
    /**
     * With radius 15 the walk covers a 31-block cube, 29,791 positions.
     */
    public static final int DEFAULT_RADIUS = 15;

    private NearbyEnchantingInventoryUtil() {
    }

    public static boolean usesNearbyLapis(Object menu) {
        return menu instanceof AdvancedEnchantmentMenuAccess access && access.ixnenex$isAdvancedEnchantmentEnabled();
    }

    public static BlockPos getCenter(Player player, Object menu) {
        if (menu instanceof AdvancedEnchantmentMenuAccess access && access.ixnenex$getAdvancedEnchantmentCenter() != null) {
            return access.ixnenex$getAdvancedEnchantmentCenter();
        }
        return player.blockPosition();
    }

    /**
     * Sums stack counts of the item across all slots of every chest found; the callback always
     * returns true, so the walk never stops early.
     */
    public static int countItem(ServerLevel level, BlockPos center, int radius, Item item) {
        // A one-element array lets the lambda add to the total, since captured locals must be
        // effectively final.
        final int[] total = {0};
        visitNearbyChests(level, center, radius, (pos, container) -> {
            for (int slot = 0; slot < container.getContainerSize(); slot++) {
                ItemStack stack = container.getItem(slot);
                if (!stack.isEmpty() && stack.getItem() == item) {
                    total[0] += stack.getCount();
                }
            }
            return true;
        });
        return total[0];
    }

    /**
     * Takes up to amount items, chest by chest in walk order, and returns how many were removed,
     * which is less than amount when the chests run short; a zero or negative amount removes
     * nothing.
     */
    public static int extractItem(ServerLevel level, BlockPos center, int radius, Item item, int amount) {
        if (amount <= 0) {
            return 0;
        }

        final int[] extracted = {0};
        visitNearbyChests(level, center, radius, (pos, container) -> {
            for (int slot = 0; slot < container.getContainerSize() && extracted[0] < amount; slot++) {
                ItemStack stack = container.getItem(slot);
                if (stack.isEmpty() || stack.getItem() != item) {
                    continue;
                }

                // Example: amount 10 with 6 already taken and a stack of 8 gives move 4, leaving 4
                // in the slot.
                int move = Math.min(amount - extracted[0], stack.getCount());
                if (move > 0) {
                    stack.shrink(move);
                    container.setItem(slot, stack.isEmpty() ? ItemStack.EMPTY : stack);
                    extracted[0] += move;
                }
            }

            // The counter spans the whole walk, so once any chest has given items, each later
            // chest visited is marked changed too.
            if (extracted[0] > 0) {
                container.setChanged();
            }

            // Returning false ends the walk as soon as the full amount is taken.
            return extracted[0] < amount;
        });

        return extracted[0];
    }

    private static boolean visitNearbyChests(ServerLevel level, BlockPos center, int radius, BiPredicate<BlockPos, Container> visitor) {
        Set<Long> visited = new HashSet<>();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    BlockPos pos = center.offset(dx, dy, dz);
                    // A failed add means the position was seen before, such as the other half of a
                    // double chest; unloaded chunks are skipped.
                    if (!visited.add(pos.asLong()) || !level.hasChunkAt(pos)) {
                        continue;
                    }

                    BlockState state = level.getBlockState(pos);
                    if (!(state.getBlock() instanceof ChestBlock chestBlock)) {
                        continue;
                    }

                    // Marking the other half of a double chest keeps the walk from visiting it as
                    // a second chest later.
                    if (state.hasProperty(ChestBlock.TYPE) && state.getValue(ChestBlock.TYPE) != ChestType.SINGLE) {
                        visited.add(ChestBlock.getConnectedBlockPos(pos, state).asLong());
                    }

                    Container container = ChestBlock.getContainer(chestBlock, state, level, pos, true);
                    if (container != null && !visitor.test(pos, container)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public static int countPlayerItem(Player player, Item item) {
        int total = 0;
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (!stack.isEmpty() && stack.getItem() == item) {
                total += stack.getCount();
            }
        }
        return total;
    }

    /**
     * Removes up to amount items in slot order and returns the number removed; the inventory is
     * marked changed only if something was taken.
     */
    public static int consumePlayerItem(Player player, Item item, int amount) {
        if (amount <= 0) {
            return 0;
        }

        int consumed = 0;
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize() && consumed < amount; slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.isEmpty() || stack.getItem() != item) {
                continue;
            }

            int move = Math.min(amount - consumed, stack.getCount());
            if (move > 0) {
                stack.shrink(move);
                inventory.setItem(slot, stack.isEmpty() ? ItemStack.EMPTY : stack);
                consumed += move;
            }
        }

        if (consumed > 0) {
            inventory.setChanged();
        }
        return consumed;
    }
}
