/*
 * Finds chests within a cube around a crafting center and reads, fills or drains them on the
 * server. Every operation goes through visitNearbyCategoryChests. It walks the loaded chunks
 * covering the cube and hands each qualifying chest to a callback, which can stop the walk by
 * returning false. Counting builds a map from registry item id to total usable count. Insertion
 * merges into matching stacks before using empty slots, and pulls remove matching items slot by
 * slot until the amount is met. Chests are visited in chunk order, then in each chunk's
 * block-entity order, so that order decides which chest gives or takes first.
 */
package com.ixnenex.fabric.features.categorychest;

import com.ixnenex.crafting.AdvancedCraftingMenuAccess;
import com.ixnenex.fabric.IxneNexFabric;
import com.ixnenex.fabric.blockentity.CategoryChestBlockEntity;

import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;

import java.util.function.BiPredicate;
import java.util.function.Predicate;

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
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Shared inventory helpers for Advanced Crafting's "use nearby Category Chests" mode (Fabric).
 */
public final class CategoryChestInventoryUtil {
    /**
     * Half-width in blocks of the search cube, so 15 spans 31 blocks per axis around the center
     * block.
     */
    public static final int DEFAULT_RADIUS = 15;

    private CategoryChestInventoryUtil() {}

    /**
     * True only for a menu with the advanced crafting access and the feature switched on; any
     * other object, including null, gives false.
     */
    public static boolean usesNearbyCraftingStorage(Object menu) {
        return menu instanceof AdvancedCraftingMenuAccess access
                && access.ixnenex$isAdvancedCraftingEnabled();
    }

    /**
     * Uses the menu's recorded center, or the player's block when the menu is not an advanced
     * crafting menu or has no center.
     */
    public static BlockPos getCenter(Player player, Object menu) {
        if (menu instanceof AdvancedCraftingMenuAccess access) {
            BlockPos pos = access.ixnenex$getAdvancedCraftingCenter();
            if (pos != null) return pos;
        }
        return player.blockPosition();
    }

    /**
     * The count scan and pulls by item apply this: what the player's inventory would not offer
     * for crafting (damaged, enchanted or named) is neither counted nor pulled.
     */
    private static boolean isUsableForCrafting(ItemStack stack) {
        return Inventory.isUsableForCrafting(stack);
    }

    /**
     * The check is a cube, inclusive at both ends, so a chest exactly 15 blocks off on every axis
     * still counts.
     */
    private static boolean isWithinRadius(BlockPos center, BlockPos pos, int radius) {
        return Math.abs(pos.getX() - center.getX()) <= radius
                && Math.abs(pos.getY() - center.getY()) <= radius
                && Math.abs(pos.getZ() - center.getZ()) <= radius;
    }

    private static boolean visitNearbyCategoryChests(ServerLevel world, BlockPos center, int radius, BiPredicate<BlockPos, ChestBlockEntity> visitor) {
        // Shifting right by 4 floors to the chunk coordinate, negatives included: x = -1 gives
        // chunk -1, and center x 20 with radius 15 covers chunks 0 to 2.
        int minChunkX = (center.getX() - radius) >> 4;
        int maxChunkX = (center.getX() + radius) >> 4;
        int minChunkZ = (center.getZ() - radius) >> 4;
        int maxChunkZ = (center.getZ() + radius) >> 4;

        for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
            for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
                BlockPos chunkAnchor = new BlockPos(chunkX << 4, center.getY(), chunkZ << 4);
                // Unloaded chunks are skipped by probing their corner column at the center's
                // height before getChunk is called.
                if (!world.hasChunkAt(chunkAnchor)) continue;

                LevelChunk chunk = world.getChunk(chunkX, chunkZ);
                for (BlockEntity be : chunk.getBlockEntities().values()) {
                    if (!(be instanceof ChestBlockEntity chest)) continue;
                    BlockPos pos = be.getBlockPos();
                    // A chunk can lie only partly inside the cube, so each chest is still checked
                    // against the exact cube.
                    if (!isWithinRadius(center, pos, radius)) {
                        continue;
                    }

                    BlockState state = world.getBlockState(pos);
                    // A chest block entity qualifies if its block is any ChestBlock or the
                    // category chest block, or if the entity is a category chest entity, so plain
                    // chests in range are included too.
                    boolean isInventory = state.getBlock() instanceof ChestBlock
                            || state.getBlock() == IxneNexFabric.CATEGORY_CHEST
                            || be instanceof CategoryChestBlockEntity;
                    if (!isInventory) continue;

                    // A false from the visitor ends the whole walk at once and the method returns
                    // false; a finished walk returns true. The callers in this class ignore that
                    // result.
                    if (!visitor.test(pos, chest)) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Keys are raw registry ids and values are counts summed across all chests, e.g. slots of 32
     * and 10 of one item give one entry of 42. Empty and unusable stacks are skipped, and the
     * callback always returns true so every chest is read.
     */
    public static Int2IntOpenHashMap computeNearbyCategoryChestCounts(ServerLevel world, BlockPos center, int radius) {
        Int2IntOpenHashMap map = new Int2IntOpenHashMap();

        visitNearbyCategoryChests(world, center, radius, (pos, chest) -> {
            int size = chest.getContainerSize();
            for (int slot = 0; slot < size; slot++) {
                ItemStack stack = chest.getItem(slot);
                if (stack.isEmpty() || !isUsableForCrafting(stack)) continue;
                int rawId = BuiltInRegistries.ITEM.getId(stack.getItem());
                if (rawId >= 0) {
                    map.addTo(rawId, stack.getCount());
                }
            }
            return true;
        });

        return map;
    }

    /**
     * Insert as much of {@code stack} as possible into nearby Category Chests.
     * Mutates {@code stack} in-place.
     *
     * @return number of items inserted.
     */
    public static int insertIntoNearbyCategoryChests(ServerLevel world, BlockPos center, int radius, ItemStack stack) {
        // An empty stack returns 0 without touching any chest.
        if (stack.isEmpty()) return 0;
        final int before = stack.getCount();

        visitNearbyCategoryChests(world, center, radius, (pos, chest) -> {
            insertIntoInventory(chest, stack);
            // The walk goes on only while some of the stack is left, so a fully placed stack stops
            // it early.
            return !stack.isEmpty();
        });

        // The stack shrinks in place, so the amount inserted is the count lost, e.g. 64 before and
        // 10 left gives 54.
        return Math.max(0, before - stack.getCount());
    }

    /**
     * Merging first tops up partial stacks before new slots are used. For example, 50 items into a
     * chest holding 60 of that item put 4 into that slot and the other 46 into one empty slot.
     */
    private static void insertIntoInventory(ChestBlockEntity chest, ItemStack stack) {
        if (stack.isEmpty()) return;

        // First merge into existing stacks of the same item+components.
        for (int i = 0; i < chest.getContainerSize() && !stack.isEmpty(); i++) {
            ItemStack slotStack = chest.getItem(i);
            if (slotStack.isEmpty()) continue;
            if (!ItemStack.isSameItemSameComponents(slotStack, stack)) continue;

            int max = Math.max(1, slotStack.getMaxStackSize());
            int room = Math.max(0, max - slotStack.getCount());
            if (room <= 0) continue;

            int toMove = Math.min(room, stack.getCount());
            if (toMove <= 0) continue;

            slotStack.grow(toMove);
            stack.shrink(toMove);
            chest.setItem(i, slotStack);
        }

        // Then fill empty slots.
        for (int i = 0; i < chest.getContainerSize() && !stack.isEmpty(); i++) {
            ItemStack slotStack = chest.getItem(i);
            if (!slotStack.isEmpty()) continue;

            // Each empty slot takes at most one full stack, and the rest carries on to later
            // slots.
            int toMove = Math.min(stack.getCount(), stack.getMaxStackSize());
            if (toMove <= 0) break;
            // The copy keeps the item and its components, with the count set to the amount moved.
            ItemStack moved = stack.copy();
            moved.setCount(toMove);
            stack.shrink(toMove);
            chest.setItem(i, moved);
        }

        // Marks the chest changed on every call past the empty check, even when nothing fit.
        chest.setChanged();
    }

    /**
     * Pull up to {@code amount} of {@code item} from the nearby Category Chests.
     *
     * @return the number of items extracted from the chests.
     */
    public static int pullByItemFromNearbyCategoryChests(ServerLevel world, BlockPos center, int radius, Item item, int amount) {
        // Matches on the item alone plus the usable-for-crafting filter, so components are ignored
        // here.
        return pullMatchingFromNearbyCategoryChests(world, center, radius, s -> s.getItem() == item && isUsableForCrafting(s), amount);
    }

    /**
     * Pull up to {@code amount} of stacks with the item and components of {@code template}, so a
     * refill gets what the slot held (e.g. a potion with the same contents).
     *
     * @return the number of items extracted from the chests.
     */
    public static int pullSameFromNearbyCategoryChests(ServerLevel world, BlockPos center, int radius, ItemStack template, int amount) {
        // This match does not apply the usable-for-crafting filter, so damaged or enchanted stacks
        // are taken when they match the template exactly.
        return pullMatchingFromNearbyCategoryChests(world, center, radius, s -> ItemStack.isSameItemSameComponents(s, template), amount);
    }

    /**
     * Asks each chest only for the amount still missing and stops once the total reaches amount; a
     * non-positive amount does nothing. If the chests hold less, the result is whatever was found,
     * e.g. asking 10 from chests with 4 and 3 gives 7.
     */
    private static int pullMatchingFromNearbyCategoryChests(ServerLevel world, BlockPos center, int radius, Predicate<ItemStack> matches, int amount) {
        if (amount <= 0) return 0;

        // A one-element array lets the lambda update the running total, since captured locals must
        // be effectively final.
        int[] pulledTotal = new int[]{0};
        visitNearbyCategoryChests(world, center, radius, (pos, chest) -> {
            int extracted = extractUpTo(chest, matches, amount - pulledTotal[0]);
            if (extracted > 0) {
                pulledTotal[0] += extracted;
            }
            return pulledTotal[0] < amount;
        });

        return pulledTotal[0];
    }

    private static int extractUpTo(ChestBlockEntity chest, Predicate<ItemStack> matches, int amount) {
        if (amount <= 0) return 0;
        int extracted = 0;
        for (int i = 0; i < chest.getContainerSize() && extracted < amount; i++) {
            ItemStack s = chest.getItem(i);
            // The caller decides what matches: usable stacks of the item for a recipe, or the same
            // item and components for a refill.
            if (s.isEmpty() || !matches.test(s)) continue;
            // Takes the smaller of what is still needed and what the slot holds, e.g. needing 5
            // from a slot of 3 takes 3 and moves on.
            int take = Math.min(amount - extracted, s.getCount());
            if (take <= 0) continue;
            s.shrink(take);
            // An emptied slot is set to the EMPTY constant instead of keeping the zero-count
            // stack.
            chest.setItem(i, s.isEmpty() ? ItemStack.EMPTY : s);
            extracted += take;
        }
        // The chest is marked changed only when something was taken.
        if (extracted > 0) chest.setChanged();
        return extracted;
    }

    /**
     * Returns null for a null inventory, a null owner or a level that is not a ServerLevel.
     */
    public static ServerLevel getServerWorldOrNull(Inventory inv) {
        if (inv == null) return null;
        Player player = inv.player;
        if (player == null) return null;
        if (player.level() instanceof ServerLevel sw) {
            return sw;
        }
        return null;
    }

    /**
     * Uses the player's own block, not a menu center, and returns null for a missing inventory or
     * player.
     */
    public static BlockPos getCenterOrNull(Inventory inv) {
        if (inv == null) return null;
        Player player = inv.player;
        if (player == null) return null;
        return player.blockPosition();
    }
}
