package com.ixnenex.fabric.features.autosorter;

import com.ixnenex.fabric.IxneNexFabric;
import com.ixnenex.fabric.config.IxneNexCommonConfig;
import com.ixnenex.fabric.mixin.accessor.LockableContainerBlockEntityAccessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1661;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2588;
import net.minecraft.class_2595;
import net.minecraft.class_2680;
import net.minecraft.class_2745;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3965;
import net.minecraft.class_4732;
import net.minecraft.class_5321;
import net.minecraft.class_7225;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_9326;

import org.jetbrains.annotations.Nullable;

/**
 * Executes Auto Distribution:
 * - detect nearby chests whose custom name maps to a category
 * - classify player inventory stacks using config rules and creative tab membership
 * - move stacks into matching chests (spill across multiple chests)
 * - if leftover remains, move into an empty chest (preferably unnamed) and rename it to the category
 */
public final class AutoDistributionLogic {
    private AutoDistributionLogic() {}

    private static final Map<UUID, Long> COOLDOWNS = new HashMap<>();
    private static final int RADIUS = 15;
    private static final long COOLDOWN_MS = 1000L;

    private static final String CATEGORY_TRANSLATION_PREFIX = "category.ixnenex.";

    /**
     * Only these ids have a creative tab, so enchanted_books, potions and gems are assigned only
     * by config special rules.
     */
    private static final Map<String, class_5321<class_1761>> CATEGORY_ID_TO_GROUP_KEY = Map.ofEntries(
        Map.entry("tools", class_7706.field_41060),
        Map.entry("combat", class_7706.field_40202),
        Map.entry("food", class_7706.field_41061),
        Map.entry("materials", class_7706.field_41062),
        Map.entry("building", class_7706.field_40195),
        Map.entry("colored", class_7706.field_41059),
        Map.entry("natural", class_7706.field_40743),
        Map.entry("functional", class_7706.field_40197),
        Map.entry("redstone", class_7706.field_40198)
    );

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
     * Ids in this set get a translatable name under the category prefix; other ids get the
     * configured display name or the literal id.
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
     * The cooldown is stamped before any work, so a press that moves nothing still blocks the next
     * one for 1000 ms. For example, last=5000 and now=5800 gives 800 < 1000, so the call is
     * ignored. A player with no entry defaults to 0 and passes.
     */
    public static void execute(class_3218 world, class_3222 player) {
        long now = System.currentTimeMillis();
        long last = COOLDOWNS.getOrDefault(player.method_5667(), 0L);
        if (now - last < COOLDOWN_MS) return;
        COOLDOWNS.put(player.method_5667(), now);

        // If sneaking while looking at a chest, Auto Distribution becomes
        // "sort the inventory of that chest".
        if (player.method_5715()) {
            SortChestResult result = trySortLookedAtChest(world, player);
            // Falls through to normal distribution only when the looked-at block is not a chest. A
            // chest that yields no inventory still ends the call here.
            if (result.targetedChest) {
                if (result.sorted) {
                    player.method_7353(class_2561.method_43471("message.ixnenex.auto_distribution.chest_sorted"), true);
                    player.method_7357().method_62835(player.method_6047(), 20);
                }
                player.method_23667(class_1268.field_5808, true);
                return;
            }
        }

        // Make sure creative tab contents are built so membership checks work.
        ensureItemGroupsReady(world, player);

        class_1661 inv = player.method_31548();

        // Pre-scan chests once, then keep them synced as we name/rename.
        List<class_2338> chests = collectChestPositions(world, player.method_24515(), RADIUS);

        // categoryId -> list of chest positions currently assigned to that category
        Map<String, List<class_2338>> targetsByCategory = new HashMap<>();
        for (class_2338 pos : chests) {
            class_2586 be = world.method_8321(pos);
            if (be instanceof class_2595 chest) {
                class_2561 customName = chest.method_5797();

                String categoryId = resolveCategoryId(customName);
                if (categoryId == null || categoryId.isBlank()) continue;

                // Category chests that still carry a legacy plain-text name are renamed
                // to the translatable category name.
                String builtInFromLegacy = LEGACY_NAME_TO_CATEGORY_ID.get(customName != null ? customName.getString() : null);
                if (builtInFromLegacy != null && !isCategoryTranslationText(customName)) {
                    // Legacy names are rewritten only on category chest blocks. Other chests with
                    // a legacy name still resolve to the category but keep their plain-text name.
                    if (world.method_8320(pos).method_27852(IxneNexFabric.CATEGORY_CHEST)) {
                        setChestCustomName(world, pos, class_2561.method_43471(CATEGORY_TRANSLATION_PREFIX + builtInFromLegacy));
                        categoryId = builtInFromLegacy;
                    }
                }

                targetsByCategory.computeIfAbsent(categoryId, k -> new ArrayList<>()).add(pos);
            }
        }

        // Scan inventory
        boolean insertedAny = false;
        for (int slot = 0; slot < inv.method_5439(); slot++) {
            class_1799 stack = inv.method_5438(slot);
            if (stack.method_7960()) continue;
            if (shouldSkipPlayerSlot(inv, slot)) continue;

            String categoryId = classifyStackToCategoryId(stack);
            if (categoryId == null || categoryId.isBlank()) continue;

            // Each round fills the category's chests, then claims at most one more empty chest. It
            // ends when the stack is empty, when no empty chest is left, or when a whole round
            // moved nothing.
            while (!stack.method_7960()) {
                int insertedThisRound = 0;

                List<class_2338> targets = targetsByCategory.getOrDefault(categoryId, List.of());
                if (!targets.isEmpty()) {
                    for (class_2338 targetPos : targets) {
                        if (stack.method_7960()) break;
                        // insertIntoChest shrinks the inventory stack object in place. The slot is
                        // never written back, so the loop condition sees the shrinking count
                        // directly.
                        int inserted = insertIntoChest(world, targetPos, stack);
                        if (inserted > 0) {
                            insertedAny = true;
                            insertedThisRound += inserted;
                            playFx(world, targetPos);
                        }
                    }
                }

                // Overflow if still not fully distributed
                if (stack.method_7960()) break;

                // A category that already has chests only claims unnamed empty chests; a category
                // with none may take any empty chest, even one named for another category, and the
                // next lines move that chest over to this category.
                class_2338 empty = targets.isEmpty()
                    ? findPreferablyUnnamedEmptyChest(world, chests)
                    : findUnnamedEmptyChest(world, chests);
                if (empty == null) break;

                empty = replaceVanillaChestWithCategoryChestIfPossible(world, empty);
                if (empty == null) break;

                // Naming happens after the block swap, so the name lands on whatever block entity
                // is at the position once the block has changed.
                setChestCategory(world, empty, categoryId);
                // A chest position sits in at most one category list. It is removed everywhere
                // before being added, so a repurposed chest stops receiving its old category.
                removeChestFromAllCategories(targetsByCategory, empty);
                targetsByCategory.computeIfAbsent(categoryId, k -> new ArrayList<>()).add(empty);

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
            player.method_7353(class_2561.method_43471("message.ixnenex.auto_distribution.executed"), true);
            // Applied only when something moved; the hand action below runs on every path past the
            // cooldown.
            player.method_7357().method_62835(player.method_6047(), 20);
        }
        player.method_23667(class_1268.field_5808, true);
    }

    private record SortChestResult(boolean targetedChest, boolean sorted) {}

    private record StackKey(class_1792 item, class_9326 components) {}

    /**
     * Any failure here is ignored, and classification then uses whatever tab contents already
     * exist.
     */
    private static void ensureItemGroupsReady(class_3218 world, class_3222 player) {
        try {
            class_7225.class_7874 lookup = world.method_30349();
            class_7706.method_47330(world.method_45162(), false, lookup);
        } catch (Exception ignored) {
        }
    }

    private static SortChestResult trySortLookedAtChest(class_3218 world, class_3222 player) {
        class_239 hit = player.method_5745(5.0D, 1.0F, false);
        if (!(hit instanceof class_3965 bhr) || hit.method_17783() != class_239.class_240.field_1332) {
            return new SortChestResult(false, false);
        }
        class_2338 pos = bhr.method_17777();
        class_2680 state = world.method_8320(pos);
        class_2586 be = world.method_8321(pos);
        if (!(state.method_26204() instanceof class_2281) || !(be instanceof class_2595)) {
            return new SortChestResult(false, false);
        }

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
     * All slots are emptied while counts are pooled per item and component set, then rewritten
     * from slot 0 in sorted order. The result is true whenever anything was present, even if the
     * order is unchanged.
     */
    private static boolean sortInventory(class_1263 inventory) {
        int size = inventory.method_5439();
        if (size <= 1) {
            return false;
        }

        Map<StackKey, Integer> aggregated = new HashMap<>();
        int extractedTotal = 0;
        for (int slot = 0; slot < size; slot++) {
            class_1799 stack = inventory.method_5438(slot);
            if (stack.method_7960()) {
                continue;
            }
            StackKey key = new StackKey(stack.method_7909(), stack.method_57380());
            aggregated.merge(key, stack.method_7947(), Integer::sum);
            extractedTotal += stack.method_7947();
            inventory.method_5447(slot, class_1799.field_8037);
        }

        if (extractedTotal <= 0) {
            return false;
        }

        List<Map.Entry<StackKey, Integer>> sorted = new ArrayList<>(aggregated.entrySet());
        // Order is registry id text, then the component flag, then component hash code. Equal
        // hashes compare as 0, so those entries keep the map's iteration order.
        sorted.sort((a, b) -> {
            class_2960 ia = class_7923.field_41178.method_10221(a.getKey().item);
            class_2960 ib = class_7923.field_41178.method_10221(b.getKey().item);
            int cmp = String.valueOf(ia).compareTo(String.valueOf(ib));
            if (cmp != 0) return cmp;
            cmp = Boolean.compare(a.getKey().components.method_57848(), b.getKey().components.method_57848());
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
                class_1799 prototype = new class_1799(key.item);
                prototype.method_59692(key.components);
                // Clamped to at least 1 so a zero max count cannot stall the loop. For example,
                // 100 items with max 64 fill two slots, 64 and 36.
                int maxCount = Math.max(1, prototype.method_7914());
                int toPut = Math.min(remaining, maxCount);
                class_1799 out = new class_1799(key.item, toPut);
                out.method_59692(key.components);
                inventory.method_5447(slot, out);
                remaining -= toPut;
                slot++;
            }
        }
        inventory.method_5431();
        return true;
    }

    private static List<class_2338> collectChestPositions(class_3218 world, class_2338 center, int radius) {
        List<class_2338> out = new ArrayList<>();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    class_2338 pos = center.method_10069(dx, dy, dz);
                    class_2680 state = world.method_8320(pos);
                    if (!(state.method_26204() instanceof class_2281)) continue;
                    // For double chests, keep only one half to avoid duplicates.
                    if (state.method_28498(class_2281.field_10770)
                        && state.method_11654(class_2281.field_10770) == class_2745.field_12571) {
                        continue;
                    }
                    class_2586 be = world.method_8321(pos);
                    if (be instanceof class_2595) {
                        out.add(pos);
                    }
                }
            }
        }
        return out;
    }

    private static void removeChestFromAllCategories(Map<String, List<class_2338>> targetsByCategory, class_2338 pos) {
        for (List<class_2338> list : targetsByCategory.values()) {
            list.removeIf(p -> p.equals(pos));
        }
    }

    private record InventoryWithAnchor(@Nullable class_1263 inventory) {}

    private static InventoryWithAnchor getChestInventory(class_3218 world, class_2338 pos, boolean ignoreBlocked) {
        class_2680 state = world.method_8320(pos);
        class_2248 block = state.method_26204();
        if (block instanceof class_2281 chestBlock) {
            class_1263 inv = class_2281.method_17458(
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

    private static int insertIntoChest(class_3218 world, class_2338 pos, class_1799 from) {
        InventoryWithAnchor inv = getChestInventory(world, pos, true);
        if (inv.inventory == null) return 0;
        int inserted = insertStack(inv.inventory, from);
        if (inserted > 0) {
            inv.inventory.method_5431();
        }
        return inserted;
    }

    /**
     * Matching partial stacks are topped up before any empty slot is used, so items pile onto what
     * is already there. `from` is reduced by exactly the returned amount.
     */
    private static int insertStack(class_1263 target, class_1799 from) {
        if (from.method_7960()) return 0;
        int insertedTotal = 0;

        int size = target.method_5439();
        // 1) merge
        for (int slot = 0; slot < size && !from.method_7960(); slot++) {
            class_1799 existing = target.method_5438(slot);
            if (existing.method_7960()) continue;
            if (!class_1799.method_31577(existing, from)) continue;
            int max = existing.method_7914();
            int space = max - existing.method_7947();
            if (space <= 0) continue;
            int moved = Math.min(space, from.method_7947());
            if (moved <= 0) continue;
            existing.method_7933(moved);
            from.method_7934(moved);
            target.method_5447(slot, existing);
            insertedTotal += moved;
        }

        // 2) place into empty
        for (int slot = 0; slot < size && !from.method_7960(); slot++) {
            class_1799 existing = target.method_5438(slot);
            if (!existing.method_7960()) continue;
            // Each empty slot takes at most one full stack. For example, 100 items with max 64 use
            // one slot of 64 and a second of 36.
            int moved = Math.min(from.method_7947(), from.method_7914());
            if (moved <= 0) break;
            class_1799 copy = from.method_46651(moved);
            from.method_7934(moved);
            target.method_5447(slot, copy);
            insertedTotal += moved;
        }

        return insertedTotal;
    }

    @Nullable
    private static class_2338 findPreferablyUnnamedEmptyChest(class_3218 world, List<class_2338> chests) {
        // `any` records the first empty chest, whatever its name. A blank or missing name is
        // returned first if one exists.
        class_2338 unnamed = null;
        class_2338 any = null;
        for (class_2338 pos : chests) {
            InventoryWithAnchor inv = getChestInventory(world, pos, true);
            if (inv.inventory == null) continue;
            if (!inv.inventory.method_5442()) continue;
            if (any == null) any = pos;

            class_2586 be = world.method_8321(pos);
            if (!(be instanceof class_2595 chest)) continue;
            String name = chest.method_5797() != null ? chest.method_5797().getString() : null;
            if (name == null || name.isBlank()) {
                unnamed = pos;
                break;
            }
        }
        return unnamed != null ? unnamed : any;
    }

    @Nullable
    private static class_2338 findUnnamedEmptyChest(class_3218 world, List<class_2338> chests) {
        for (class_2338 pos : chests) {
            InventoryWithAnchor inv = getChestInventory(world, pos, true);
            if (inv.inventory == null) continue;
            if (!inv.inventory.method_5442()) continue;

            class_2586 be = world.method_8321(pos);
            if (!(be instanceof class_2595 chest)) continue;
            String name = chest.method_5797() != null ? chest.method_5797().getString() : null;
            if (name == null || name.isBlank()) {
                return pos;
            }
        }
        return null;
    }

    @Nullable
    private static class_2338 replaceVanillaChestWithCategoryChestIfPossible(class_3218 world, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        // Returns the position unchanged in every case. Only the two listed chest blocks, and only
        // when empty, are replaced.
        if (state.method_27852(IxneNexFabric.CATEGORY_CHEST)) return pos;

        class_2248 block = state.method_26204();
        if (block != class_2246.field_10034 && block != class_2246.field_10380) {
            return pos;
        }

        InventoryWithAnchor inv = getChestInventory(world, pos, true);
        if (inv.inventory == null) {
            return pos;
        }
        if (!inv.inventory.method_5442()) {
            return pos;
        }

        // Double chest: replace both halves.
        if (state.method_28498(class_2281.field_10770)
            && state.method_11654(class_2281.field_10770) != class_2745.field_12569) {
            if (!(block instanceof class_2281 chestBlock)) return pos;
            class_2338[] both = resolveDoubleChestPositions(world, pos, state, chestBlock);
            if (both == null || both.length != 2) {
                return pos;
            }
            class_2338 posA = both[0];
            class_2338 posB = both[1];
            if (posA == null || posB == null) return pos;

            // Ensure the other half is empty too (should be, since combined inventory is empty).
            if (!isChestEmpty(world, posA) || !isChestEmpty(world, posB)) {
                return pos;
            }

            class_2680 newStateA = makeCategoryChestStateFrom(world.method_8320(posA));
            class_2680 newStateB = makeCategoryChestStateFrom(world.method_8320(posB));
            world.method_8652(posA, newStateA, 3);
            world.method_8652(posB, newStateB, 3);
            return pos;
        }

        class_2680 newState = makeCategoryChestStateFrom(state);
        world.method_8652(pos, newState, 3);
        return pos;
    }

    private static boolean isChestEmpty(class_3218 world, class_2338 pos) {
        InventoryWithAnchor inv = getChestInventory(world, pos, true);
        return inv.inventory != null && inv.inventory.method_5442();
    }

    @Nullable
    private static class_2338[] resolveDoubleChestPositions(class_3218 world, class_2338 pos, class_2680 state, class_2281 chestBlock) {
        List<class_2338> out = new ArrayList<>(2);
        chestBlock.method_24167(state, world, pos, false).apply(new class_4732.class_3923<class_2595, Void>() {
            @Override
            public Void method_17465(class_2595 left, class_2595 right) {
                out.add(left.method_11016());
                out.add(right.method_11016());
                return null;
            }

            @Override
            public Void method_17464(class_2595 chest) {
                out.add(chest.method_11016());
                return null;
            }

            @Override
            public Void method_24174() {
                return null;
            }
        });
        // Null unless both halves were reported. The order is left half, then right.
        if (out.size() < 2) {
            return null;
        }
        return new class_2338[] { out.get(0), out.get(1) };
    }

    /**
     * Copies each of the three chest properties that both states define, including the type
     * field_10770, so a double chest stays double after replacement.
     */
    private static class_2680 makeCategoryChestStateFrom(class_2680 oldState) {
        class_2680 newState = IxneNexFabric.CATEGORY_CHEST.method_9564();

        if (oldState.method_28498(class_2281.field_10768) && newState.method_28498(class_2281.field_10768)) {
            newState = newState.method_11657(class_2281.field_10768, oldState.method_11654(class_2281.field_10768));
        }
        if (oldState.method_28498(class_2281.field_10770) && newState.method_28498(class_2281.field_10770)) {
            newState = newState.method_11657(class_2281.field_10770, oldState.method_11654(class_2281.field_10770));
        }
        if (oldState.method_28498(class_2281.field_10772) && newState.method_28498(class_2281.field_10772)) {
            newState = newState.method_11657(class_2281.field_10772, oldState.method_11654(class_2281.field_10772));
        }
        return newState;
    }

    private static void setChestCategory(class_3218 world, class_2338 pos, String categoryId) {
        String configured = IxneNexCommonConfig.categoryDisplayNameOrNull(categoryId);
        if (configured != null && !configured.isBlank()) {
            setChestCustomName(world, pos, class_2561.method_43470(configured));
            return;
        }

        if (BUILT_IN_CATEGORY_IDS.contains(categoryId)) {
            setChestCustomName(world, pos, class_2561.method_43471(CATEGORY_TRANSLATION_PREFIX + categoryId));
            return;
        }

        // Unknown / custom category: just use the category id itself.
        setChestCustomName(world, pos, class_2561.method_43470(categoryId));
    }

    /**
     * A single chest is named once. For a double chest both halves get the same name, so either
     * half resolves to the same category.
     */
    private static void setChestCustomName(class_3218 world, class_2338 pos, class_2561 name) {
        class_2680 state = world.method_8320(pos);
        class_2586 be = world.method_8321(pos);
        if (!(be instanceof class_2595 chest)) return;
        setChestCustomNameSingle(world, pos, chest, name);

        if (!state.method_28498(class_2281.field_10770)
            || state.method_11654(class_2281.field_10770) == class_2745.field_12569) {
            return;
        }

        if (state.method_26204() instanceof class_2281 chestBlock) {
            chestBlock.method_24167(state, world, pos, false).apply(new class_4732.class_3923<class_2595, Void>() {
                @Override
                public Void method_17465(class_2595 left, class_2595 right) {
                    setChestCustomNameSingle(world, left.method_11016(), left, name);
                    setChestCustomNameSingle(world, right.method_11016(), right, name);
                    return null;
                }

                @Override
                public Void method_17464(class_2595 chest) {
                    return null;
                }

                @Override
                public Void method_24174() {
                    return null;
                }
            });
        }
    }

    private static void setChestCustomNameSingle(class_3218 world, class_2338 pos, class_2595 chest, class_2561 name) {
        ((LockableContainerBlockEntityAccessor) (Object) chest).ixnenex$setCustomName(name);
        chest.method_5431();
        class_2680 state = world.method_8320(pos);
        // Passes the unchanged state as both old and new, after marking the chest changed, so the
        // rename is broadcast without altering the block.
        world.method_8413(pos, state, state, 3);
    }

    @Nullable
    private static String resolveCategoryId(@Nullable class_2561 customName) {
        if (customName == null) return null;
        var content = customName.method_10851();
        if (content instanceof class_2588 translatable) {
            String key = translatable.method_11022();
            if (key != null && key.startsWith(CATEGORY_TRANSLATION_PREFIX)) {
                String id = key.substring(CATEGORY_TRANSLATION_PREFIX.length());
                // A bare prefix with an empty id falls through to the string match below.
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

    private static boolean isCategoryTranslationText(@Nullable class_2561 text) {
        if (text == null) return false;
        var content = text.method_10851();
        if (!(content instanceof class_2588 translatable)) return false;
        String key = translatable.method_11022();
        return key != null && key.startsWith(CATEGORY_TRANSLATION_PREFIX);
    }

    @Nullable
    private static String classifyStackToCategoryId(class_1799 stack) {
        class_1792 item = stack.method_7909();

        // 1) Special rules (config)
        for (IxneNexCommonConfig.AutoSorterSpecialRule rule : IxneNexCommonConfig.autoSorterSpecialRules()) {
            if (!rule.matches(stack)) continue;
            String id = rule.categoryId();
            if (id == null || id.isBlank()) continue;
            return id;
        }

        // 2) Creative Tab membership (priority list)
        // Probe with a plain stack of the item, without the original components.
        class_1799 probe = new class_1799(item);
        for (String id : IxneNexCommonConfig.autoSorterCreativeTabPriority()) {
            class_5321<class_1761> key = CATEGORY_ID_TO_GROUP_KEY.get(id);
            if (key == null) continue;
            class_1761 group = class_7923.field_44687.method_17966(key.method_29177()).orElse(null);
            if (group == null) continue;
            if (!isInItemGroup(group, probe)) continue;
            return id;
        }

        return null;
    }

    private static boolean isInItemGroup(class_1761 group, class_1799 probe) {
        if (group.method_45412(probe)) return true;

        class_1792 item = probe.method_7909();
        // Falls back to matching by item alone across both stack collections of the group, so
        // component variants still match.
        for (class_1799 s : group.method_47313()) {
            if (!s.method_7960() && s.method_31574(item)) return true;
        }
        for (class_1799 s : group.method_45414()) {
            if (!s.method_7960() && s.method_31574(item)) return true;
        }
        return false;
    }

    /**
     * The checks run in order: hotbar toggle (0-8), locked stacks, slots 36 and up, then the index
     * from inv.method_67532(), which is skipped even when the hotbar is included.
     */
    private static boolean shouldSkipPlayerSlot(class_1661 inv, int slotIndex) {
        // toggle: include hotbar (slots 0-8)
        if (!IxneNexCommonConfig.includeHotbarInSorting() && slotIndex >= 0 && slotIndex < 9) {
            return true;
        }

        // lock feature: skip locked items
        if (AutoSorterLocking.isLocked(inv.method_5438(slotIndex))) {
            return true;
        }

        // Slots 36 and up (armor, offhand) are never distributed.
        if (slotIndex >= 36) {
            return true;
        }
        if (slotIndex == inv.method_67532()) {
            return true;
        }
        return false;
    }

    private static void playFx(class_3218 world, class_2338 pos) {
        world.method_8396(null, pos, class_3417.field_14982, class_3419.field_15245, 1.0F, 1.0F);
        // Eight particles at the top centre of the block (+0.5, +1.0, +0.5), spread 0.3 on each
        // axis, final argument 0.02.
        world.method_65096(
            class_2398.field_11211,
            pos.method_10263() + 0.5,
            pos.method_10264() + 1.0,
            pos.method_10260() + 0.5,
            8,
            0.3,
            0.3,
            0.3,
            0.02
        );
    }
}
