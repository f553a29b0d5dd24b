/*
 * Adds item counts from nearby category chests to the recipe finder when a crafting table menu
 * fills it, so recipe matching can see ingredients held in storage nearby. On the server the
 * counts are computed from the world around a center point within a default radius. On the client
 * they come from counts cached on the menu through CategoryChestNearbyContents. Either way, each
 * count is split into stacks no larger than the size from VanillaMaxStackSizeTracker before being
 * accounted. Summary logging on both paths shares one static timestamp, so it is throttled to one
 * line per two seconds across all menus in the process.
 */
package com.ixnenex.fabric.mixin;

import com.ixnenex.crafting.AdvancedCraftingMenuAccess;
import com.ixnenex.crafting.CategoryChestNearbyContents;
import com.ixnenex.crafting.VanillaMaxStackSizeTracker;
import com.ixnenex.fabric.features.categorychest.CategoryChestInventoryUtil;

import it.unimi.dsi.fastutil.ints.Int2IntMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.inventory.AbstractCraftingMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractCraftingMenu.class)
public abstract class AbstractCraftingScreenHandlerCategoryChestMixin {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractCraftingScreenHandlerCategoryChestMixin.class);
    /**
     * Shared by every menu instance and by both the client and server paths in the same JVM. It
     * starts at 0, so the first call always logs.
     */
    @Unique private static long ixnenex$lastRecipeFinderLogMs = 0L;

    /**
     * Returns true at most once per 2000 ms window and moves the window on each true result. For
     * example, after a log at 10000 ms, calls return false until 12000 ms.
     */
    @Unique
    private static boolean ixnenex$shouldLogRecipeFinder() {
        long now = System.currentTimeMillis();
        if (now - ixnenex$lastRecipeFinderLogMs < 2000L) {
            return false;
        }
        ixnenex$lastRecipeFinderLogMs = now;
        return true;
    }

    /**
     * Accounts the count as a run of stacks capped at the tracker's size. For example, a count of
     * 130 with a max of 64 gives chunks of 64, 64 and 2. Null inputs and non-positive counts add
     * nothing.
     */
    @Unique
    private static void ixnenex$addItemCountToRecipeFinder(StackedItemContents contents, Item item, int count) {
        if (contents == null || item == null || count <= 0) {
            return;
        }

        // Math.max keeps the chunk at least 1 even if the tracker yields 0 or less, so the loop
        // always makes progress.
        int max = Math.max(1, ixnenex$getVanillaCraftingMax(item));
        int remaining = count;
        while (remaining > 0) {
            int chunk = Math.min(max, remaining);
            ItemStack stack = new ItemStack(item, chunk);
            // If an item produces an empty stack, the helper stops instead of accounting nothing
            // in a loop.
            if (stack.isEmpty()) {
                return;
            }
            contents.accountStack(stack, chunk);
            remaining -= chunk;
        }
    }

    @Unique
    private static int ixnenex$getVanillaCraftingMax(Item item) {
        return VanillaMaxStackSizeTracker.get(item);
    }

    @Shadow protected abstract Player owner();

    /**
     * Runs at TAIL, so vanilla has already added the grid and player inventory contents and nearby
     * counts are stacked on top.
     */
    @Inject(method = "fillCraftSlotsStackedContents", at = @At("TAIL"))
    private void ixnenex$addNearbyCategoryChestContentsToRecipeFinder(StackedItemContents contents, CallbackInfo ci) {
        // Only the crafting table menu takes part, not other AbstractCraftingMenu subclasses such
        // as the player's inventory crafting grid.
        if (!((Object) this instanceof CraftingMenu)) {
            return;
        }

        if (!CategoryChestInventoryUtil.usesNearbyCraftingStorage(this)) {
            return;
        }

        Player player = owner();
        if (player == null) {
            return;
        }

        // Server side: compute directly from nearby Category Chests.
        if (player.level() instanceof ServerLevel world) {
            BlockPos center = CategoryChestInventoryUtil.getCenter(player, this);
            int radius = CategoryChestInventoryUtil.DEFAULT_RADIUS;

            Int2IntMap counts = CategoryChestInventoryUtil.computeNearbyCategoryChestCounts(world, center, radius);

            if (counts.isEmpty()) {
                return;
            }

            // The total is only for the log line, and it skips non-positive entries just as the
            // accounting loop below does.
            if (ixnenex$shouldLogRecipeFinder()) {
                int total = 0;
                for (Int2IntMap.Entry entry : counts.int2IntEntrySet()) {
                    int c = entry.getIntValue();
                    if (c > 0) {
                        total += c;
                    }
                }

                LOGGER.info(
                        "[CategoryChestCraft][RecipeFinder][Server] addInputs entries={} total={} player={} pos={}",
                        counts.size(),
                        total,
                        player.getName().getString(),
                        center.toShortString()
                );
            }

            // Keys are raw item registry ids. Entries with non-positive counts, or ids that
            // resolve to no item, are skipped.
            counts.int2IntEntrySet().forEach(entry -> {
                int rawId = entry.getIntKey();
                int count = entry.getIntValue();
                if (count <= 0) {
                    return;
                }

                Item item = BuiltInRegistries.ITEM.byId(rawId);
                if (item == null) {
                    return;
                }

                ixnenex$addItemCountToRecipeFinder(contents, item, count);
            });

            // Returns so the client-side cached path below never runs on the server as well.
            return;
        }

        // Client side: use the menu's cached nearby counts.
        if (this instanceof AdvancedCraftingMenuAccess access
                && !access.ixnenex$isAdvancedCraftingEnabled()) {
            return;
        }

        if (!(this instanceof CategoryChestNearbyContents provider)) {
            return;
        }

        Int2IntMap counts = provider.ixnenex$getNearbyCategoryChestCounts();
        // A null or empty cache, for example before any counts arrived, adds nothing.
        if (counts == null || counts.isEmpty()) {
            return;
        }

        if (ixnenex$shouldLogRecipeFinder()) {
            int total = 0;
            for (Int2IntMap.Entry entry : counts.int2IntEntrySet()) {
                int c = entry.getIntValue();
                if (c > 0) {
                    total += c;
                }
            }

            LOGGER.info(
                    "[CategoryChestCraft][RecipeFinder][Client] addInputs entries={} total={} player={}",
                    counts.size(),
                    total,
                    player.getName().getString()
            );
        }

        counts.int2IntEntrySet().forEach(entry -> {
            int rawId = entry.getIntKey();
            int count = entry.getIntValue();
            if (count <= 0) {
                return;
            }

            Item item = BuiltInRegistries.ITEM.byId(rawId);
            if (item == null) {
                return;
            }

            ixnenex$addItemCountToRecipeFinder(contents, item, count);
        });
    }
}
