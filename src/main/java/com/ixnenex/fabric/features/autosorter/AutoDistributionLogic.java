/*
 * Sorts a player's inventory into nearby chests by category or, when the player sneaks, rearranges
 * the contents of the one chest they look at. execute is the entry point. After a per-player
 * cooldown it scans a cube around the player for chests and reads each chest's custom name into a
 * category id, building a map from category id to chest positions. Each inventory stack is
 * classified by config special rules, then by creative tab membership, and inserted into its
 * category's chests. Any remainder goes into an empty chest, which becomes the category chest
 * block if it was a plain or trapped chest and is renamed to the category. The chest list and the
 * category map are built once per call and kept in step as chests are claimed and renamed.
 */
package com.ixnenex.fabric.features.autosorter;

import com.ixnenex.fabric.config.IxneNexCommonConfig;
import com.ixnenex.fabric.mixin.accessor.LockableContainerBlockEntityAccessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoubleBlockCombiner;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Executes Auto Distribution:
 * - detect nearby chests whose custom name maps to a category
 * - classify player inventory stacks using config rules and creative tab membership
 * - move stacks into matching chests (spill across multiple chests)
 * - if leftover remains, move into an empty chest (preferably unnamed) and rename it to the category
 */
public final class AutoDistributionLogic {
    /**
     * Holds only static members, so no instance is ever created.
     */
    private AutoDistributionLogic() {}

    /**
     * Wall-clock time in milliseconds of each player's last accepted execute call, keyed by player
     * UUID. It is shared by all calls and written only after a call passes the cooldown check.
     */
    private static final Map<UUID, Long> COOLDOWNS = new HashMap<>();
    /**
     * Half-width in blocks of the cube scanned around the player: 31 positions per axis (-15 to
     * +15), 29,791 block positions in all.
     */
    private static final int RADIUS = 15;
    /**
     * Minimum gap between accepted calls for one player. A call 999 ms after the last accepted one
     * returns at once and does not move the stored time forward.
     */
    private static final long COOLDOWN_MS = 1000L;

    /**
     * A translation key starting with this prefix marks a chest name as a category, and the rest
     * of the key is the category id; for example, category.ixnenex.food gives food.
     */
    private static final String CATEGORY_TRANSLATION_PREFIX = "category.ixnenex.";

    /**
     * Category ids that can be matched through creative tabs. enchanted_books, potions and gems
     * have no entry, so a stack only reaches those ids through a config special rule.
     */
    private static final Map<String, ResourceKey<CreativeModeTab>> CATEGORY_ID_TO_GROUP_KEY = Map.ofEntries(
        Map.entry("tools", CreativeModeTabs.TOOLS_AND_UTILITIES),
        Map.entry("combat", CreativeModeTabs.COMBAT),
        Map.entry("food", CreativeModeTabs.FOOD_AND_DRINKS),
        Map.entry("materials", CreativeModeTabs.INGREDIENTS),
        Map.entry("building", CreativeModeTabs.BUILDING_BLOCKS),
        Map.entry("colored", CreativeModeTabs.COLORED_BLOCKS),
        Map.entry("natural", CreativeModeTabs.NATURAL_BLOCKS),
        Map.entry("functional", CreativeModeTabs.FUNCTIONAL_BLOCKS),
        Map.entry("redstone", CreativeModeTabs.REDSTONE_BLOCKS)
    );

    /**
     * Plain-text chest names, in Japanese and English, that resolve to a built-in category id; the
     * two names for a category give the same id. When such a name sits on a category chest block,
     * execute replaces it with the translatable name for that id.
     */
    private static final Map<String, String> LEGACY_NAME_TO_CATEGORY_ID = Map.ofEntries(
        Map.entry("道具と実用品", "tools"),
        Map.entry("戦闘", "combat"),
        Map.entry("食べ物と飲み物", "food"),
        Map.entry("エンチャント本", "enchanted_books"),
        Map.entry("ポーション", "potions"),
        Map.entry("ジェム", "gems"),
        Map.entry("材料", "materials"),
        Map.entry("建築ブロック", "building"),
        Map.entry("色付きブロック", "colored"),
        Map.entry("天然ブロック", "natural"),
        Map.entry("機能的ブロック", "functional"),
        Map.entry("レッドストーン系ブロック", "redstone"),
        Map.entry("Tools", "tools"),
        Map.entry("Combat", "combat"),
        Map.entry("Food", "food"),
        Map.entry("Enchanted Books", "enchanted_books"),
        Map.entry("Potions", "potions"),
        Map.entry("Gems", "gems"),
        Map.entry("Materials", "materials"),
        Map.entry("Building Blocks", "building"),
        Map.entry("Colored Blocks", "colored"),
        Map.entry("Natural Blocks", "natural"),
        Map.entry("Functional Blocks", "functional"),
        Map.entry("Redstone Blocks", "redstone")
    );

    /**
     * Ids that setChestCategory names with a translatable key under the prefix when config gives
     * no display name; any other id is written as literal text.
     */
    private static final Set<String> BUILT_IN_CATEGORY_IDS = Set.of(
        "tools",
        "combat",
        "food",
        "enchanted_books",
        "potions",
        "gems",
        "materials",
        "building",
        "colored",
        "natural",
        "functional",
        "redstone"
    );

    /**
     * Ignores calls that come within COOLDOWN_MS of this player's last accepted call. If the
     * player sneaks and the looked-at block is a chest, only that chest is sorted and distribution
     * is skipped; otherwise every stack that passes the slot filter is distributed. The action-bar
     * message and the 20-tick cooldown on the main-hand item are given only when something moved.
     */
    public static void execute(ServerLevel world, ServerPlayer player) {
        long now = System.currentTimeMillis();
        long last = COOLDOWNS.getOrDefault(player.getUUID(), 0L);
        // Example: with last at 5000 and now at 5600 the gap is 600, which is under 1000, so the
        // call is dropped. A first call reads last as 0, so it passes.
        if (now - last < COOLDOWN_MS) return;
        COOLDOWNS.put(player.getUUID(), now);

        // If sneaking while looking at a chest, Auto Distribution becomes
        // "sort the inventory of that chest".
        if (player.isShiftKeyDown()) {
            SortChestResult result = trySortLookedAtChest(world, player);
            // targetedChest is true whenever a chest was hit, even if sorting changed nothing, so
            // a sneaking player looking at a chest never falls through to distribution.
            if (result.targetedChest) {
                if (result.sorted) {
                    player.sendSystemMessage(Component.translatable("message.ixnenex.auto_distribution.chest_sorted"), true);
                    player.getCooldowns().addCooldown(player.getMainHandItem(), 20);
                }
                player.swing(InteractionHand.MAIN_HAND, true);
                return;
            }
        }

        // Make sure creative tab contents are built so membership checks work.
        ensureItemGroupsReady(world, player);

        Inventory inv = player.getInventory();

        // Pre-scan chests once, then keep them synced as we name/rename.
        List<BlockPos> chests = collectChestPositions(world, player.blockPosition(), RADIUS);

        // categoryId -> list of chest positions currently assigned to that category
        Map<String, List<BlockPos>> targetsByCategory = new HashMap<>();
        // Only chests whose name resolves to a category are registered here. Unnamed or
        // unrecognised chests stay out of the map but remain in chests as overflow candidates.
        for (BlockPos pos : chests) {
            BlockEntity be = world.getBlockEntity(pos);
            if (be instanceof ChestBlockEntity chest) {
                Component customName = chest.getCustomName();

                String categoryId = resolveCategoryId(customName);
                if (categoryId == null || categoryId.isBlank()) continue;

                // Category chests that still carry a legacy plain-text name are renamed
                // to the translatable category name.
                String builtInFromLegacy = LEGACY_NAME_TO_CATEGORY_ID.get(customName != null ? customName.getString() : null);
                // Only plain-text names found in the legacy table are rewritten, and only on the
                // category chest block. A vanilla chest keeps its name but is still registered
                // under the resolved id.
                if (builtInFromLegacy != null && !isCategoryTranslationText(customName)) {
                    if (world.getBlockState(pos).is(categoryChest())) {
                        setChestCustomName(world, pos, Component.translatable(CATEGORY_TRANSLATION_PREFIX + builtInFromLegacy));
                        categoryId = builtInFromLegacy;
                    }
                }

                // Each position is visited once in this loop, so after it a chest is listed under
                // at most one category.
                targetsByCategory.computeIfAbsent(categoryId, k -> new ArrayList<>()).add(pos);
            }
        }

        // Scan inventory
        boolean insertedAny = false;
        // insertStack shrinks the stack object taken from the slot, so the player's slot empties
        // or shrinks as items move, with no separate write-back to the inventory.
        for (int slot = 0; slot < inv.getContainerSize(); slot++) {
            ItemStack stack = inv.getItem(slot);
            if (stack.isEmpty()) continue;
            if (shouldSkipPlayerSlot(inv, slot)) continue;

            String categoryId = classifyStackToCategoryId(stack);
            if (categoryId == null || categoryId.isBlank()) continue;

            // Each round first tries every current target of the category, then claims at most one
            // more empty chest. The loop repeats while items remain and the last round moved some.
            while (!stack.isEmpty()) {
                int insertedThisRound = 0;

                // Read again each round because an overflow chest claimed in the previous round
                // creates or extends this list and must now be tried as a regular target.
                List<BlockPos> targets = targetsByCategory.getOrDefault(categoryId, List.of());
                if (!targets.isEmpty()) {
                    for (BlockPos targetPos : targets) {
                        if (stack.isEmpty()) break;
                        int inserted = insertIntoChest(world, targetPos, stack);
                        if (inserted > 0) {
                            insertedAny = true;
                            insertedThisRound += inserted;
                            playFx(world, targetPos);
                        }
                    }
                }

                // Overflow if still not fully distributed
                if (stack.isEmpty()) break;

                // While the category has no target chest, any empty chest may be claimed, even one
                // already named for another category (unnamed ones are preferred). Once the
                // category has targets, only unnamed empty chests are claimed.
                BlockPos empty = targets.isEmpty()
                    ? findPreferablyUnnamedEmptyChest(world, chests)
                    : findUnnamedEmptyChest(world, chests);
                if (empty == null) break;

                // The block at this position may be swapped for the category chest block here, so
                // the rename below acts on the new block entity.
                empty = replaceVanillaChestWithCategoryChestIfPossible(world, empty);
                if (empty == null) break;

                // The chest is renamed before insertion and removed from every other category
                // list. A claimed chest that was named for another category then serves only this
                // one.
                setChestCategory(world, empty, categoryId);
                removeChestFromAllCategories(targetsByCategory, empty);
                targetsByCategory.computeIfAbsent(categoryId, k -> new ArrayList<>()).add(empty);

                // The claimed chest receives whatever the targets could not take. If nothing fits,
                // the round counts only the earlier target inserts.
                int inserted = insertIntoChest(world, empty, stack);
                if (inserted > 0) {
                    insertedAny = true;
                    insertedThisRound += inserted;
                    playFx(world, empty);
                }

                // Stop once a whole round moved nothing.
                if (insertedThisRound <= 0) break;
            }
        }

        if (insertedAny) {
            player.sendSystemMessage(Component.translatable("message.ixnenex.auto_distribution.executed"), true);
            player.getCooldowns().addCooldown(player.getMainHandItem(), 20);
        }
        // The swing animation plays on every call that passes the cooldown, whether or not
        // anything moved.
        player.swing(InteractionHand.MAIN_HAND, true);
    }

    /** Looked up by id, so the block either loader registered serves. */
    private static Block categoryChest() {
        return BuiltInRegistries.BLOCK.getValue(Identifier.fromNamespaceAndPath("ixnenex", "category_chest"));
    }

    /**
     * targetedChest tells execute whether the sneak branch used up the call; sorted tells whether
     * any items were rewritten.
     */
    private record SortChestResult(boolean targetedChest, boolean sorted) {}

    /**
     * Groups stacks that differ only in count. Two stacks of one item with different component
     * patches stay separate keys, because record equality compares the patches.
     */
    private record StackKey(Item item, DataComponentPatch components) {}

    /**
     * Rebuilds creative tab contents for the level's enabled features and registries, so contains
     * and the display lists read by isInItemGroup are filled. Any exception is swallowed, and
     * classification then uses whatever contents already exist.
     */
    private static void ensureItemGroupsReady(ServerLevel world, ServerPlayer player) {
        try {
            HolderLookup.Provider lookup = world.registryAccess();
            CreativeModeTabs.tryRebuildTabContents(world.enabledFeatures(), false, lookup);
        } catch (Exception ignored) {
        }
    }

    /**
     * Ray-picks up to 5 blocks from the player's eye, ignoring fluids, and sorts only when the hit
     * block is a ChestBlock with a ChestBlockEntity.
     */
    private static SortChestResult trySortLookedAtChest(ServerLevel world, ServerPlayer player) {
        HitResult hit = player.pick(5.0D, 1.0F, false);
        if (!(hit instanceof BlockHitResult bhr) || hit.getType() != HitResult.Type.BLOCK) {
            return new SortChestResult(false, false);
        }
        BlockPos pos = bhr.getBlockPos();
        BlockState state = world.getBlockState(pos);
        BlockEntity be = world.getBlockEntity(pos);
        if (!(state.getBlock() instanceof ChestBlock) || !(be instanceof ChestBlockEntity)) {
            return new SortChestResult(false, false);
        }

        // With ignoreBlocked set to true, a chest under a solid block still yields its container.
        // For a double chest this is the combined inventory of both halves.
        InventoryWithAnchor inv = getChestInventory(world, pos, true);
        if (inv.inventory == null) {
            return new SortChestResult(true, false);
        }
        boolean sorted = sortInventory(inv.inventory);
        if (sorted) {
            playFx(world, pos);
        }
        return new SortChestResult(true, sorted);
    }

    /**
     * Pulls every stack out, sums the counts for each StackKey and writes the groups back from
     * slot 0 in sorted order. Returns false for containers with fewer than two slots and for empty
     * ones, leaving them untouched.
     */
    private static boolean sortInventory(Container inventory) {
        int size = inventory.getContainerSize();
        if (size <= 1) {
            return false;
        }

        Map<StackKey, Integer> aggregated = new HashMap<>();
        int extractedTotal = 0;
        for (int slot = 0; slot < size; slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.isEmpty()) {
                continue;
            }
            StackKey key = new StackKey(stack.getItem(), stack.getComponentsPatch());
            // Example: 40 cobblestone in slot 3 and 30 in slot 10 become one key holding 70.
            aggregated.merge(key, stack.getCount(), Integer::sum);
            extractedTotal += stack.getCount();
            // Each counted slot is cleared during the scan, so the rewrite below starts from an
            // empty container.
            inventory.setItem(slot, ItemStack.EMPTY);
        }

        if (extractedTotal <= 0) {
            return false;
        }

        List<Map.Entry<StackKey, Integer>> sorted = new ArrayList<>(aggregated.entrySet());
        // Orders by registry id string first, then puts stacks with a component patch before plain
        // ones (Boolean.compare ranks false first), then uses the patch hash code as the last
        // tiebreak. The list sort is stable, so equal keys keep their map order.
        sorted.sort((a, b) -> {
            Identifier ia = BuiltInRegistries.ITEM.getKey(a.getKey().item);
            Identifier ib = BuiltInRegistries.ITEM.getKey(b.getKey().item);
            int cmp = String.valueOf(ia).compareTo(String.valueOf(ib));
            if (cmp != 0) return cmp;
            cmp = Boolean.compare(a.getKey().components.isEmpty(), b.getKey().components.isEmpty());
            if (cmp != 0) return cmp;
            return Integer.compare(a.getKey().components.hashCode(), b.getKey().components.hashCode());
        });

        int slot = 0;
        for (Map.Entry<StackKey, Integer> entry : sorted) {
            StackKey key = entry.getKey();
            int remaining = entry.getValue();
            while (remaining > 0) {
                if (slot >= size) {
                    return false;
                }
                // A prototype with the components applied gives the stack limit those components
                // allow, floored at 1. For example, 20 of an item limited to 16 fill two slots,
                // holding 16 and 4.
                ItemStack prototype = new ItemStack(key.item);
                prototype.applyComponentsAndValidate(key.components);
                int maxCount = Math.max(1, prototype.getMaxStackSize());
                int toPut = Math.min(remaining, maxCount);
                ItemStack out = new ItemStack(key.item, toPut);
                out.applyComponentsAndValidate(key.components);
                inventory.setItem(slot, out);
                remaining -= toPut;
                slot++;
            }
        }
        inventory.setChanged();
        return true;
    }

    /**
     * Visits every cell of the cube and returns positions in dx, dy, dz loop order. The
     * empty-chest searches later use this same order.
     */
    private static List<BlockPos> collectChestPositions(ServerLevel world, BlockPos center, int radius) {
        List<BlockPos> out = new ArrayList<>();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    BlockPos pos = center.offset(dx, dy, dz);
                    BlockState state = world.getBlockState(pos);
                    if (!(state.getBlock() instanceof ChestBlock)) continue;
                    // For double chests, keep only one half to avoid duplicates.
                    if (state.hasProperty(ChestBlock.TYPE)
                        && state.getValue(ChestBlock.TYPE) == ChestType.RIGHT) {
                        continue;
                    }
                    BlockEntity be = world.getBlockEntity(pos);
                    if (be instanceof ChestBlockEntity) {
                        out.add(pos);
                    }
                }
            }
        }
        return out;
    }

    /**
     * Called after a chest is claimed so its position is listed under one category only. A list
     * emptied this way stays in the map, and execute then treats that category as having no
     * targets.
     */
    private static void removeChestFromAllCategories(Map<String, List<BlockPos>> targetsByCategory, BlockPos pos) {
        for (List<BlockPos> list : targetsByCategory.values()) {
            list.removeIf(p -> p.equals(pos));
        }
    }

    /**
     * Wraps a container that may be null. Null means the position holds no ChestBlock or
     * getContainer returned none.
     */
    private record InventoryWithAnchor(@Nullable Container inventory) {}

    private static InventoryWithAnchor getChestInventory(ServerLevel world, BlockPos pos, boolean ignoreBlocked) {
        BlockState state = world.getBlockState(pos);
        Block block = state.getBlock();
        if (block instanceof ChestBlock chestBlock) {
            // For a double chest both halves map to the same combined container, and ignoreBlocked
            // skips the check for a blocked lid.
            Container inv = ChestBlock.getContainer(
                chestBlock,
                state,
                world,
                pos,
                ignoreBlocked
            );
            return new InventoryWithAnchor(inv);
        }
        return new InventoryWithAnchor(null);
    }

    /**
     * Marks the container changed only when at least one item moved. The returned count drives the
     * effects and the round progress check in execute.
     */
    private static int insertIntoChest(ServerLevel world, BlockPos pos, ItemStack from) {
        InventoryWithAnchor inv = getChestInventory(world, pos, true);
        if (inv.inventory == null) return 0;
        int inserted = insertStack(inv.inventory, from);
        if (inserted > 0) {
            inv.inventory.setChanged();
        }
        return inserted;
    }

    /**
     * Fills partial matching stacks first, then empty slots, shrinking from in place, and returns
     * the total moved; from keeps whatever did not fit. Example: 100 items with limit 64 into a
     * chest holding 50 of the same kind; merging moves 14, then empty slots take 64 and 22.
     */
    private static int insertStack(Container target, ItemStack from) {
        if (from.isEmpty()) return 0;
        int insertedTotal = 0;

        int size = target.getContainerSize();
        // 1) merge
        for (int slot = 0; slot < size && !from.isEmpty(); slot++) {
            ItemStack existing = target.getItem(slot);
            if (existing.isEmpty()) continue;
            // Merging needs the same item and equal components, so a renamed or enchanted variant
            // never joins a plain stack.
            if (!ItemStack.isSameItemSameComponents(existing, from)) continue;
            int max = existing.getMaxStackSize();
            int space = max - existing.getCount();
            if (space <= 0) continue;
            int moved = Math.min(space, from.getCount());
            if (moved <= 0) continue;
            existing.grow(moved);
            from.shrink(moved);
            target.setItem(slot, existing);
            insertedTotal += moved;
        }

        // 2) place into empty
        for (int slot = 0; slot < size && !from.isEmpty(); slot++) {
            ItemStack existing = target.getItem(slot);
            if (!existing.isEmpty()) continue;
            // Each empty slot takes at most one full stack at from's limit, and the copy keeps
            // from's components.
            int moved = Math.min(from.getCount(), from.getMaxStackSize());
            if (moved <= 0) break;
            ItemStack copy = from.copyWithCount(moved);
            from.shrink(moved);
            target.setItem(slot, copy);
            insertedTotal += moved;
        }

        return insertedTotal;
    }

    /**
     * Returns the first empty unnamed chest in scan order, else the first empty chest with any
     * name, else null. Emptiness is judged on the combined double-chest container.
     */
    @Nullable
    private static BlockPos findPreferablyUnnamedEmptyChest(ServerLevel world, List<BlockPos> chests) {
        BlockPos unnamed = null;
        BlockPos any = null;
        for (BlockPos pos : chests) {
            InventoryWithAnchor inv = getChestInventory(world, pos, true);
            if (inv.inventory == null) continue;
            if (!inv.inventory.isEmpty()) continue;
            if (any == null) any = pos;

            BlockEntity be = world.getBlockEntity(pos);
            if (!(be instanceof ChestBlockEntity chest)) continue;
            // A name that renders as blank text counts as unnamed.
            String name = chest.getCustomName() != null ? chest.getCustomName().getString() : null;
            if (name == null || name.isBlank()) {
                unnamed = pos;
                break;
            }
        }
        return unnamed != null ? unnamed : any;
    }

    /**
     * Works like the preferably-unnamed search but never returns a named chest, so chests already
     * named for a category are not taken over once the current category has targets.
     */
    @Nullable
    private static BlockPos findUnnamedEmptyChest(ServerLevel world, List<BlockPos> chests) {
        for (BlockPos pos : chests) {
            InventoryWithAnchor inv = getChestInventory(world, pos, true);
            if (inv.inventory == null) continue;
            if (!inv.inventory.isEmpty()) continue;

            BlockEntity be = world.getBlockEntity(pos);
            if (!(be instanceof ChestBlockEntity chest)) continue;
            String name = chest.getCustomName() != null ? chest.getCustomName().getString() : null;
            if (name == null || name.isBlank()) {
                return pos;
            }
        }
        return null;
    }

    /**
     * Returns pos on every path. The block is swapped for the category chest block only when it is
     * a plain or trapped vanilla chest whose container is empty, and the new state keeps facing,
     * type and waterlogging.
     */
    @Nullable
    private static BlockPos replaceVanillaChestWithCategoryChestIfPossible(ServerLevel world, BlockPos pos) {
        BlockState state = world.getBlockState(pos);
        if (state.is(categoryChest())) return pos;

        Block block = state.getBlock();
        if (block != Blocks.CHEST && block != Blocks.TRAPPED_CHEST) {
            return pos;
        }

        InventoryWithAnchor inv = getChestInventory(world, pos, true);
        if (inv.inventory == null) {
            return pos;
        }
        // Only empty chests are swapped, because setBlock with a different block gives the
        // position a fresh block entity. setChestCategory then names that new entity.
        if (!inv.inventory.isEmpty()) {
            return pos;
        }

        // Double chest: replace both halves.
        if (state.hasProperty(ChestBlock.TYPE)
            && state.getValue(ChestBlock.TYPE) != ChestType.SINGLE) {
            if (!(block instanceof ChestBlock chestBlock)) return pos;
            // Both halves are replaced together so the pair stays a matching double chest of the
            // new block.
            BlockPos[] both = resolveDoubleChestPositions(world, pos, state, chestBlock);
            if (both == null || both.length != 2) {
                return pos;
            }
            BlockPos posA = both[0];
            BlockPos posB = both[1];
            if (posA == null || posB == null) return pos;

            // Ensure the other half is empty too (should be, since combined inventory is empty).
            if (!isChestEmpty(world, posA) || !isChestEmpty(world, posB)) {
                return pos;
            }

            BlockState newStateA = makeCategoryChestStateFrom(world.getBlockState(posA));
            BlockState newStateB = makeCategoryChestStateFrom(world.getBlockState(posB));
            // Each half is rebuilt from its own old state, so it keeps its own LEFT or RIGHT type
            // and its facing.
            world.setBlock(posA, newStateA, Block.UPDATE_ALL);
            world.setBlock(posB, newStateB, Block.UPDATE_ALL);
            return pos;
        }

        BlockState newState = makeCategoryChestStateFrom(state);
        world.setBlock(pos, newState, Block.UPDATE_ALL);
        return pos;
    }

    /**
     * Returns false when there is no container, so a position without a chest never counts as
     * empty. For a double chest it checks the combined inventory.
     */
    private static boolean isChestEmpty(ServerLevel world, BlockPos pos) {
        InventoryWithAnchor inv = getChestInventory(world, pos, true);
        return inv.inventory != null && inv.inventory.isEmpty();
    }

    /**
     * Collects the halves through the block's combiner and returns null unless two positions were
     * reported, so a single or unresolved chest gives null.
     */
    @Nullable
    private static BlockPos[] resolveDoubleChestPositions(ServerLevel world, BlockPos pos, BlockState state, ChestBlock chestBlock) {
        List<BlockPos> out = new ArrayList<>(2);
        // Blocked halves still count, so a block or cat on top does not hide the pair.
        chestBlock.combine(state, world, pos, true).apply(new DoubleBlockCombiner.Combiner<ChestBlockEntity, Void>() {
            @Override
            public Void acceptDouble(ChestBlockEntity left, ChestBlockEntity right) {
                out.add(left.getBlockPos());
                out.add(right.getBlockPos());
                return null;
            }

            @Override
            public Void acceptSingle(ChestBlockEntity chest) {
                out.add(chest.getBlockPos());
                return null;
            }

            @Override
            public Void acceptNone() {
                return null;
            }
        });
        if (out.size() < 2) {
            return null;
        }
        return new BlockPos[] { out.get(0), out.get(1) };
    }

    /**
     * Copies each of the three chest properties that both states define, including the type
     * ChestBlock.TYPE, so a double chest stays double after replacement.
     */
    private static BlockState makeCategoryChestStateFrom(BlockState oldState) {
        BlockState newState = categoryChest().defaultBlockState();

        if (oldState.hasProperty(ChestBlock.FACING) && newState.hasProperty(ChestBlock.FACING)) {
            newState = newState.setValue(ChestBlock.FACING, oldState.getValue(ChestBlock.FACING));
        }
        if (oldState.hasProperty(ChestBlock.TYPE) && newState.hasProperty(ChestBlock.TYPE)) {
            newState = newState.setValue(ChestBlock.TYPE, oldState.getValue(ChestBlock.TYPE));
        }
        if (oldState.hasProperty(ChestBlock.WATERLOGGED) && newState.hasProperty(ChestBlock.WATERLOGGED)) {
            newState = newState.setValue(ChestBlock.WATERLOGGED, oldState.getValue(ChestBlock.WATERLOGGED));
        }
        return newState;
    }

    /**
     * Chooses the name in this order: a non-blank display name from config as literal text, then a
     * translatable key for built-in ids, then the id itself as literal text. Example: food with no
     * configured name gets category.ixnenex.food, which resolveCategoryId reads back as food.
     */
    private static void setChestCategory(ServerLevel world, BlockPos pos, String categoryId) {
        String configured = IxneNexCommonConfig.categoryDisplayNameOrNull(categoryId);
        if (configured != null && !configured.isBlank()) {
            setChestCustomName(world, pos, Component.literal(configured));
            return;
        }

        if (BUILT_IN_CATEGORY_IDS.contains(categoryId)) {
            setChestCustomName(world, pos, Component.translatable(CATEGORY_TRANSLATION_PREFIX + categoryId));
            return;
        }

        // Unknown / custom category: just use the category id itself.
        setChestCustomName(world, pos, Component.literal(categoryId));
    }

    /**
     * Names the chest at pos and, for a double chest, both halves, so either half resolves to the
     * same category. The half at pos is named twice with the same value.
     */
    private static void setChestCustomName(ServerLevel world, BlockPos pos, Component name) {
        BlockState state = world.getBlockState(pos);
        BlockEntity be = world.getBlockEntity(pos);
        if (!(be instanceof ChestBlockEntity chest)) return;
        setChestCustomNameSingle(world, pos, chest, name);

        if (!state.hasProperty(ChestBlock.TYPE)
            || state.getValue(ChestBlock.TYPE) == ChestType.SINGLE) {
            return;
        }

        if (state.getBlock() instanceof ChestBlock chestBlock) {
            // Blocked halves still count, so a block or cat on top does not leave one half unnamed.
            chestBlock.combine(state, world, pos, true).apply(new DoubleBlockCombiner.Combiner<ChestBlockEntity, Void>() {
                @Override
                public Void acceptDouble(ChestBlockEntity left, ChestBlockEntity right) {
                    setChestCustomNameSingle(world, left.getBlockPos(), left, name);
                    setChestCustomNameSingle(world, right.getBlockPos(), right, name);
                    return null;
                }

                @Override
                public Void acceptSingle(ChestBlockEntity chest) {
                    return null;
                }

                @Override
                public Void acceptNone() {
                    return null;
                }
            });
        }
    }

    /**
     * Sets the name through the accessor interface, marks the block entity changed so it is saved,
     * and sends a block update so clients see the new name.
     */
    private static void setChestCustomNameSingle(ServerLevel world, BlockPos pos, ChestBlockEntity chest, Component name) {
        ((LockableContainerBlockEntityAccessor) (Object) chest).ixnenex$setCustomName(name);
        chest.setChanged();
        BlockState state = world.getBlockState(pos);
        world.sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
    }

    /**
     * Tries a translatable name under the category prefix first and returns the key suffix.
     * Otherwise it looks the rendered text up in the legacy table, then in the config display
     * names. Returns null when there is no name or the text is blank, and a prefixed key with a
     * blank suffix falls through to the text lookup.
     */
    @Nullable
    private static String resolveCategoryId(@Nullable Component customName) {
        if (customName == null) return null;
        var content = customName.getContents();
        if (content instanceof TranslatableContents translatable) {
            String key = translatable.getKey();
            if (key != null && key.startsWith(CATEGORY_TRANSLATION_PREFIX)) {
                String id = key.substring(CATEGORY_TRANSLATION_PREFIX.length());
                if (!id.isBlank()) return id;
            }
        }

        // Legacy (old) behavior: match on string name.
        String legacyName = customName.getString();
        if (legacyName == null || legacyName.isBlank()) return null;

        String builtIn = LEGACY_NAME_TO_CATEGORY_ID.get(legacyName);
        if (builtIn != null) return builtIn;

        // Custom category displayName => "<id>"
        return IxneNexCommonConfig.categoryIdFromDisplayName(legacyName);
    }

    /**
     * True only for a translatable name whose key starts with the category prefix. execute uses it
     * to leave names that are already translatable unchanged.
     */
    private static boolean isCategoryTranslationText(@Nullable Component text) {
        if (text == null) return false;
        var content = text.getContents();
        if (!(content instanceof TranslatableContents translatable)) return false;
        String key = translatable.getKey();
        return key != null && key.startsWith(CATEGORY_TRANSLATION_PREFIX);
    }

    /**
     * Checks config special rules first, in their configured order; the first match with a
     * non-blank id wins. Otherwise it walks the configured tab priority list and returns the first
     * id whose tab holds the item. Null leaves the stack in the inventory.
     */
    @Nullable
    private static String classifyStackToCategoryId(ItemStack stack) {
        Item item = stack.getItem();

        // 1) Special rules (config)
        for (IxneNexCommonConfig.AutoSorterSpecialRule rule : IxneNexCommonConfig.autoSorterSpecialRules()) {
            if (!rule.matches(stack)) continue;
            String id = rule.categoryId();
            if (id == null || id.isBlank()) continue;
            return id;
        }

        // 2) Creative Tab membership (priority list)
        // Probe with a plain stack of the item, without the original components.
        ItemStack probe = new ItemStack(item);
        for (String id : IxneNexCommonConfig.autoSorterCreativeTabPriority()) {
            ResourceKey<CreativeModeTab> key = CATEGORY_ID_TO_GROUP_KEY.get(id);
            // Priority ids with no tab mapping are skipped, and so are tabs missing from the
            // registry, rather than ending the search.
            if (key == null) continue;
            CreativeModeTab group = BuiltInRegistries.CREATIVE_MODE_TAB.getOptional(key.identifier()).orElse(null);
            if (group == null) continue;
            if (!isInItemGroup(group, probe)) continue;
            return id;
        }

        return null;
    }

    /**
     * Tries contains first, then scans the display and search lists by item alone, so membership
     * ignores components. Both lists are filled by the rebuild in ensureItemGroupsReady.
     */
    private static boolean isInItemGroup(CreativeModeTab group, ItemStack probe) {
        if (group.contains(probe)) return true;

        Item item = probe.getItem();
        for (ItemStack s : group.getDisplayItems()) {
            if (!s.isEmpty() && s.is(item)) return true;
        }
        for (ItemStack s : group.getSearchTabDisplayItems()) {
            if (!s.isEmpty() && s.is(item)) return true;
        }
        return false;
    }

    /**
     * The checks run in order: hotbar toggle (0-8), locked stacks, slots 36 and up, then the index
     * from inv.getSelectedSlot(), which is skipped even when the hotbar is included.
     */
    private static boolean shouldSkipPlayerSlot(Inventory inv, int slotIndex) {
        // toggle: include hotbar (slots 0-8)
        if (!IxneNexCommonConfig.includeHotbarInSorting() && slotIndex >= 0 && slotIndex < Inventory.SELECTION_SIZE) {
            return true;
        }

        // lock feature: skip locked items
        if (AutoSorterLocking.isLocked(inv.getItem(slotIndex))) {
            return true;
        }

        // Slots 36 and up (armor, offhand) are never distributed.
        if (slotIndex >= Inventory.INVENTORY_SIZE) {
            return true;
        }
        if (slotIndex == inv.getSelectedSlot()) {
            return true;
        }
        return false;
    }

    /**
     * Plays a chest-open sound and 8 particles centred on top of the block, spread 0.3 per axis at
     * speed 0.02. execute calls it once for each chest insert that moves items, and sorting calls
     * it once per sorted chest.
     */
    private static void playFx(ServerLevel world, BlockPos pos) {
        world.playSound(null, pos, SoundEvents.CHEST_OPEN, SoundSource.BLOCKS, 1.0F, 1.0F);
        world.sendParticles(
            ParticleTypes.HAPPY_VILLAGER,
            pos.getX() + 0.5,
            pos.getY() + 1.0,
            pos.getZ() + 0.5,
            8,
            0.3,
            0.3,
            0.3,
            0.02
        );
    }
}
