/*
 * Uses chest blocks in a cube around a centre as extra crafting storage on the server. It totals
 * their usable items by registry id, inserts stacks into them, and pulls items back out either by
 * Item or by ItemResource. Every operation goes through one scanner that walks the cube in x, y, z
 * offset order and stops once the callback returns false, so lower-offset chests are filled or
 * drained first. Nothing is cached: each call rescans the area and edits chest contents directly,
 * marking changed chests dirty.
 */
package com.ixnenex.crafting;

import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;

import java.util.function.BiPredicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.transfer.item.ItemResource;

public final class NearbyCraftingInventoryUtil {
    /**
     * A radius of 15 spans a 31-block cube, which is 29,791 positions per scan.
     */
    public static final int DEFAULT_RADIUS = 15;

    private NearbyCraftingInventoryUtil() {
    }

    public static boolean usesNearbyCraftingStorage(Object menu) {
        // True only for menus that carry the access interface and have the flag set, as
        // AdvancedCraftingMenu does on construction.
        return menu instanceof AdvancedCraftingMenuAccess access && access.ixnenex$isAdvancedCraftingEnabled();
    }

    public static BlockPos getCenter(Player player, Object menu) {
        if (menu instanceof AdvancedCraftingMenuAccess access) {
            BlockPos center = access.ixnenex$getAdvancedCraftingCenter();
            if (center != null) {
                return center;
            }
        }

        // With no stored centre, or a menu without the interface, the scan centres on the player's
        // own block.
        return player.blockPosition();
    }

    public static Int2IntOpenHashMap computeNearbyCraftingStorageCounts(ServerLevel level, BlockPos center, int radius) {
        // Keys are raw item registry ids and values are summed counts. Missing keys read as the
        // map's default of 0.
        Int2IntOpenHashMap map = new Int2IntOpenHashMap();
        visitNearbyCraftingStorages(level, center, radius, (pos, chest) -> {
            int size = chest.getContainerSize();
            for (int i = 0; i < size; i++) {
                ItemStack stack = chest.getItem(i);
                // Damaged, enchanted or named stacks are left out, matching what the player
                // inventory offers for crafting.
                if (stack.isEmpty() || !Inventory.isUsableForCrafting(stack)) {
                    continue;
                }

                int rawId = BuiltInRegistries.ITEM.getId(stack.getItem());
                if (rawId < 0) {
                    continue;
                }

                int currentCount = map.get(rawId);
                int added = stack.getCount();
                if (added <= 0) {
                    continue;
                }

                // The sum saturates instead of wrapping. For example, a current count of
                // 2,147,483,000 plus 1,000 would overflow, so the entry is pinned at
                // Integer.MAX_VALUE.
                if (currentCount > Integer.MAX_VALUE - added) {
                    map.put(rawId, Integer.MAX_VALUE);
                } else {
                    map.put(rawId, currentCount + added);
                }
            }
            // Returning true keeps the scan going, so every chest in range is counted.
            return true;
        });
        return map;
    }

    /**
     * Returns how many items were placed, and the caller works out any leftover from that. The
     * passed stack is only read and copied, never shrunk.
     */
    public static int insertIntoNearbyCraftingStorages(ServerLevel level, BlockPos center, int radius, ItemStack stack) {
        if (stack.isEmpty()) {
            return 0;
        }

        // Single-element array so the lambda can update the count it captures.
        int[] remaining = new int[] { stack.getCount() };
        visitNearbyCraftingStorages(level, center, radius, (pos, chest) -> {
            if (remaining[0] <= 0) {
                return false;
            }
            // Each chest takes as much as it can before the scan moves on to the next one.
            int inserted = insertIntoChest(chest, stack, remaining[0]);
            if (inserted > 0) {
                remaining[0] -= inserted;
            }
            return remaining[0] > 0;
        });

        return stack.getCount() - remaining[0];
    }

    /**
     * Matches by Item, skipping stacks the vanilla player inventory would not offer for crafting
     * (damaged, enchanted or named), as the count scan does.
     */
    public static int pullByItemFromNearbyCraftingStorages(ServerLevel level, BlockPos center, int radius, Item item, int amount) {
        if (amount <= 0) {
            return 0;
        }

        int[] pulled = new int[] { 0 };
        visitNearbyCraftingStorages(level, center, radius, (pos, chest) -> {
            if (pulled[0] >= amount) {
                return false;
            }
            pulled[0] += extractMatchingItem(chest, item, amount - pulled[0]);
            return pulled[0] < amount;
        });

        return pulled[0];
    }

    /**
     * Matches by comparing ItemResource.of of each slot with the given resource using equals.
     * Unlike the Item-based pull, this skips the crafting-usability check.
     */
    public static int pullFromNearbyCraftingStorages(ServerLevel level, BlockPos center, int radius, ItemResource resource, int amount) {
        if (amount <= 0 || resource.isEmpty()) {
            return 0;
        }

        // The scan stops once the requested amount has been collected, and a short total means the
        // nearby chests ran out.
        int[] pulled = new int[] { 0 };
        visitNearbyCraftingStorages(level, center, radius, (pos, chest) -> {
            if (pulled[0] >= amount) {
                return false;
            }
            pulled[0] += extractMatchingResource(chest, resource, amount - pulled[0]);
            return pulled[0] < amount;
        });

        return pulled[0];
    }

    /**
     * Returns false if the visitor stopped the scan early and true after a full pass. The callers
     * here ignore the result.
     */
    private static boolean visitNearbyCraftingStorages(ServerLevel level, BlockPos center, int radius, BiPredicate<BlockPos, ChestBlockEntity> visitor) {
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    BlockPos pos = center.offset(x, y, z);
                    // Positions in chunks that are not loaded are skipped, so a scan only sees
                    // loaded chests.
                    if (!level.hasChunkAt(pos)) {
                        continue;
                    }

                    BlockState state = level.getBlockState(pos);
                    if (!(state.getBlock() instanceof ChestBlock)) {
                        continue;
                    }

                    BlockEntity blockEntity = level.getBlockEntity(pos);
                    // The block check comes first, and the block entity must also be a chest
                    // entity before it is visited. Each half of a double chest is visited on its
                    // own.
                    if (!(blockEntity instanceof ChestBlockEntity chest)) {
                        continue;
                    }

                    if (!visitor.test(pos, chest)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * A single pass in slot order, so an empty slot that comes before a partial stack of the same
     * item is filled first. For example, with desired 100, an item max of 64 and a chest max of
     * 99, two empty slots receive 64 and 36.
     */
    private static int insertIntoChest(ChestBlockEntity chest, ItemStack token, int desired) {
        if (desired <= 0) {
            return 0;
        }

        int inserted = 0;
        int size = chest.getContainerSize();
        for (int i = 0; i < size && inserted < desired; i++) {
            ItemStack current = chest.getItem(i);
            if (current.isEmpty()) {
                int moveCount = Math.min(desired - inserted, Math.min(token.getMaxStackSize(), chest.getMaxStackSize()));
                if (moveCount <= 0) {
                    continue;
                }
                ItemStack inserting = token.copy();
                inserting.setCount(moveCount);
                chest.setItem(i, inserting);
                inserted += moveCount;
                continue;
            }

            // Partial stacks only accept the token if both the item and its components match.
            if (!ItemStack.isSameItemSameComponents(current, token)) {
                continue;
            }

            int maxAllowed = Math.min(current.getMaxStackSize(), chest.getMaxStackSize());
            int room = maxAllowed - current.getCount();
            if (room <= 0) {
                continue;
            }

            int add = Math.min(desired - inserted, room);
            current.grow(add);
            // The grown stack is written back through setItem so the container records the slot
            // change.
            chest.setItem(i, current);
            inserted += add;
        }

        if (inserted > 0) {
            chest.setChanged();
        }
        return inserted;
    }

    /**
     * Matches on the exact Item regardless of components, and skips stacks that are not usable for
     * crafting.
     */
    private static int extractMatchingItem(ChestBlockEntity chest, Item item, int desired) {
        if (desired <= 0) {
            return 0;
        }

        int removed = 0;
        int size = chest.getContainerSize();
        for (int i = 0; i < size && removed < desired; i++) {
            ItemStack current = chest.getItem(i);
            if (current.isEmpty() || current.getItem() != item || !Inventory.isUsableForCrafting(current)) {
                continue;
            }

            int take = Math.min(desired - removed, current.getCount());
            if (take <= 0) {
                continue;
            }

            current.shrink(take);
            // A stack shrunk to zero is replaced with ItemStack.EMPTY so the slot holds the shared
            // empty stack.
            chest.setItem(i, current.isEmpty() ? ItemStack.EMPTY : current);
            removed += take;
        }

        if (removed > 0) {
            chest.setChanged();
        }
        return removed;
    }

    private static int extractMatchingResource(ChestBlockEntity chest, ItemResource token, int desired) {
        if (desired <= 0) {
            return 0;
        }

        int removed = 0;
        int size = chest.getContainerSize();
        for (int i = 0; i < size && removed < desired; i++) {
            ItemStack current = chest.getItem(i);
            if (current.isEmpty()) {
                continue;
            }

            ItemResource currentToken = ItemResource.of(current);
            if (currentToken.isEmpty() || !currentToken.equals(token)) {
                continue;
            }

            int take = Math.min(desired - removed, current.getCount());
            if (take <= 0) {
                continue;
            }

            current.shrink(take);
            chest.setItem(i, current.isEmpty() ? ItemStack.EMPTY : current);
            removed += take;
        }

        if (removed > 0) {
            chest.setChanged();
        }
        return removed;
    }
}
