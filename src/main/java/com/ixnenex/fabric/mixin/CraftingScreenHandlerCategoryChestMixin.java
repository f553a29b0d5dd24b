/*
 * Keeps per-menu state for category-chest crafting: how many items in each grid slot came from
 * chests, a map of nearby chest item counts, an advanced-crafting flag with its center position,
 * and a quick-crafting flag. stillValid turns advanced mode on the first time the menu's level
 * access points at the advanced crafting table, and from then on it applies its own reach check.
 * quickMoveStack raises the quick-crafting flag before a result-slot move and lowers it after, and
 * it forces a chest sync after any other move in advanced mode. When the menu closes on the
 * client, the flags and counts are reset. On the server, each grid slot's chest-supplied items are
 * pushed back into nearby chests, up to the size of the stack in that slot.
 */
package com.ixnenex.fabric.mixin;

import com.ixnenex.crafting.AdvancedCraftingMenuAccess;
import com.ixnenex.crafting.CategoryChestCraftingTracker;
import com.ixnenex.crafting.CategoryChestNearbyContents;
import com.ixnenex.crafting.CategoryChestQuickCraftingState;
import com.ixnenex.fabric.IxneNexFabric;
import com.ixnenex.fabric.features.categorychest.CategoryChestCraftingSyncHandler;
import com.ixnenex.fabric.features.categorychest.CategoryChestInventoryUtil;

import it.unimi.dsi.fastutil.ints.Int2IntMap;
import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin into CraftingMenu to:
 * 1. Return chest-supplied items to nearby category chests when the menu closes.
 * 2. Force a category chest sync to the client after quick moves from slots
 *    other than the result slot.
 */
@Mixin(CraftingMenu.class)
public abstract class CraftingScreenHandlerCategoryChestMixin implements CategoryChestCraftingTracker, CategoryChestNearbyContents, AdvancedCraftingMenuAccess, CategoryChestQuickCraftingState {

    /**
     * Used only for the quick-move HEAD and RETURN log lines.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(CraftingScreenHandlerCategoryChestMixin.class);

    /**
     * The menu's level and position, evaluated to test whether the block is the advanced crafting
     * table.
     */
    @Shadow @Final private ContainerLevelAccess access;

    /**
     * Chest-supplied item counts, indexed by crafting container slot and created lazily by
     * ixnenex$getOrCreateChestSupplied.
     */
    @Unique
    private int[] ixnenex$chestSupplied;

    /**
     * Created lazily, so readers never get null. It is cleared when the menu closes on the client.
     */
    @Unique
    private Int2IntOpenHashMap ixnenex$nearbyCounts;

    /**
     * Set through the setter or turned on by stillValid. In the shown code, only the client-side
     * branch of removed turns it off again.
     */
    @Unique
    private boolean ixnenex$advancedCraftingEnabled;

    /**
     * Stored as an immutable copy so a mutable position passed in cannot change it later.
     */
    @Unique
    private BlockPos ixnenex$advancedCraftingCenter;

    /**
     * True only while quickMoveStack runs for the result slot in advanced mode.
     */
    @Unique
    private boolean ixnenex$quickCrafting;

    @Override
    public boolean ixnenex$isAdvancedCraftingEnabled() {
        return ixnenex$advancedCraftingEnabled;
    }

    @Override
    public void ixnenex$setAdvancedCraftingEnabled(boolean enabled) {
        this.ixnenex$advancedCraftingEnabled = enabled;
    }

    @Override
    public BlockPos ixnenex$getAdvancedCraftingCenter() {
        return this.ixnenex$advancedCraftingCenter;
    }

    @Override
    public void ixnenex$setAdvancedCraftingCenter(BlockPos pos) {
        this.ixnenex$advancedCraftingCenter = pos == null ? null : pos.immutable();
    }

    @Override
    public boolean ixnenex$isQuickCrafting() {
        return this.ixnenex$quickCrafting;
    }

    @Override
    public void ixnenex$setQuickCrafting(boolean quickCrafting) {
        this.ixnenex$quickCrafting = quickCrafting;
    }

    @Inject(method = "stillValid(Lnet/minecraft/world/entity/player/Player;)Z", at = @At("HEAD"), cancellable = true)
    private void ixnenex$useAdvancedCraftingStillValid(Player player, CallbackInfoReturnable<Boolean> cir) {
        // evaluate falls back to false when the access has no level, so the table is only detected
        // where a level and position are present.
        if (!this.ixnenex$advancedCraftingEnabled) {
            this.access.evaluate((level, pos) -> {
                if (!level.getBlockState(pos).is(IxneNexFabric.ADVANCED_CRAFTING_TABLE)) {
                    return false;
                }
                this.ixnenex$advancedCraftingEnabled = true;
                this.ixnenex$advancedCraftingCenter = pos.immutable();
                return true;
            }, false);
        }

        // Outside advanced mode, the vanilla stillValid runs unchanged.
        if (!this.ixnenex$advancedCraftingEnabled) {
            return;
        }

        // Replaces the vanilla check: the block must still be the advanced table and the player
        // within 4.0 blocks of interaction range. With no level, the default is true.
        cir.setReturnValue(this.access.evaluate(
            (level, pos) -> level.getBlockState(pos).is(IxneNexFabric.ADVANCED_CRAFTING_TABLE)
                && player.isWithinBlockInteractionRange(pos, 4.0),
            true
        ));
    }

    @Override
    public Int2IntMap ixnenex$getNearbyCategoryChestCounts() {
        // Returns the live map, so changes made by the caller change this menu's state.
        if (this.ixnenex$nearbyCounts == null) {
            this.ixnenex$nearbyCounts = new Int2IntOpenHashMap();
        }
        return this.ixnenex$nearbyCounts;
    }

    @Override
    public void ixnenex$setNearbyCategoryChestCounts(Int2IntMap counts) {
        if (this.ixnenex$nearbyCounts == null) {
            this.ixnenex$nearbyCounts = new Int2IntOpenHashMap();
        }
        // Replaces the contents rather than merging them. A null or empty argument leaves the map
        // empty.
        this.ixnenex$nearbyCounts.clear();
        if (counts == null || counts.isEmpty()) return;
        this.ixnenex$nearbyCounts.putAll(counts);
    }

    // ── Chest-supplied tracking ─────────────────────────────────────────────

    @Unique
    private int[] ixnenex$getOrCreateChestSupplied() {
        // At least 9 entries. For example, a 4-slot grid gives 9 and a 12-slot grid gives 12.
        int size = 9;
        List<Slot> inputSlots = ((CraftingMenu) (Object) this).getInputGridSlots();
        if (inputSlots != null && !inputSlots.isEmpty()) {
            size = Math.max(9, inputSlots.size());
        }
        // A change in the computed size reallocates the array, which drops all earlier counts.
        if (this.ixnenex$chestSupplied == null || this.ixnenex$chestSupplied.length != size) {
            this.ixnenex$chestSupplied = new int[size];
        }
        return this.ixnenex$chestSupplied;
    }

    @Override
    public void ixnenex$addChestSupplied(int craftSlotIndex, int amount) {
        // Non-positive amounts and out-of-range slot indices are ignored without error.
        if (amount <= 0) return;
        int[] chestSupplied = ixnenex$getOrCreateChestSupplied();
        if (craftSlotIndex < 0 || craftSlotIndex >= chestSupplied.length) {
            return;
        }
        chestSupplied[craftSlotIndex] = Math.max(0, chestSupplied[craftSlotIndex] + amount);
    }

    @Override
    public void ixnenex$removeChestSupplied(int craftSlotIndex, int amount) {
        if (amount <= 0) return;
        int[] chestSupplied = ixnenex$getOrCreateChestSupplied();
        if (craftSlotIndex < 0 || craftSlotIndex >= chestSupplied.length) {
            return;
        }
        // Floors at zero: a count of 3 with 5 removed becomes 0.
        chestSupplied[craftSlotIndex] = Math.max(0, chestSupplied[craftSlotIndex] - amount);
    }

    @Override
    public int ixnenex$getChestSupplied(int craftSlotIndex) {
        int[] chestSupplied = ixnenex$getOrCreateChestSupplied();
        // Out-of-range indices read as 0 instead of throwing.
        if (craftSlotIndex < 0 || craftSlotIndex >= chestSupplied.length) return 0;
        return chestSupplied[craftSlotIndex];
    }

    @Inject(method = "quickMoveStack", at = @At("HEAD"))
    private void ixnenex$markQuickCraftingStart(Player player, int slotId, CallbackInfoReturnable<ItemStack> cir) {
        // Quick crafting is only flagged for the result slot (0) in advanced mode. Every return
        // clears it for slot 0 whether or not it was set.
        if (slotId == 0 && this.ixnenex$advancedCraftingEnabled) {
            LOGGER.info("[CategoryChestCraft][QuickMove][HEAD] slotId={} player={} quickCrafting->true", slotId, player.getName().getString());
            this.ixnenex$quickCrafting = true;
        }
    }

    // ── Quick-move sync ─────────────────────────────────────────────────────

    // RETURN, not TAIL: vanilla returns early when the result finds no room.
    @Inject(method = "quickMoveStack", at = @At("RETURN"))
    private void ixnenex$markQuickCraftingFinish(Player player, int slotId, CallbackInfoReturnable<ItemStack> cir) {
        if (slotId == 0) {
            LOGGER.info("[CategoryChestCraft][QuickMove][RETURN] slotId={} player={} returned={} quickCrafting->false", slotId, player.getName().getString(), cir.getReturnValue().isEmpty() ? 0 : cir.getReturnValue().getCount());
            this.ixnenex$quickCrafting = false;
            return;
        }

        // Only server players match, so the sync is sent from the server side after non-result
        // quick moves in advanced mode.
        if (this.ixnenex$advancedCraftingEnabled && player instanceof ServerPlayer serverPlayer) {
            CategoryChestCraftingSyncHandler.forceSync(serverPlayer);
        }
    }

    // ── removed() ─────────────────────────────────────────────────────────────

    @Inject(method = "removed", at = @At("HEAD"))
    private void ixnenex$returnChestItemsOnClose(Player player, CallbackInfo ci) {
        if (player == null) return;

        // On the client, only local state is reset. No items are moved there.
        if (player.level().isClientSide()) {
            if (this.ixnenex$nearbyCounts != null) {
                this.ixnenex$nearbyCounts.clear();
            }
            this.ixnenex$advancedCraftingEnabled = false;
            this.ixnenex$advancedCraftingCenter = null;
            this.ixnenex$quickCrafting = false;
            return;
        }

        if (!(player.level() instanceof ServerLevel world)) return;
        // Menus that do not draw from nearby storage keep the vanilla close behaviour.
        if (!CategoryChestInventoryUtil.usesNearbyCraftingStorage(this)) return;

        int[] chestSupplied = ixnenex$getOrCreateChestSupplied();
        List<Slot> gridSlots = ((CraftingMenu) (Object) this).getInputGridSlots();
        if (gridSlots == null || gridSlots.isEmpty()) return;

        BlockPos center = CategoryChestInventoryUtil.getCenter(player, this);
        int radius = CategoryChestInventoryUtil.DEFAULT_RADIUS;

        for (int i = 0, size = gridSlots.size(); i < size; i++) {
            Slot gridSlot = gridSlots.get(i);
            if (gridSlot == null) continue;
            // Uses the container slot index, not the menu slot id, because the chest-supplied
            // array is indexed by crafting container slot.
            int craftSlotIndex = gridSlot.getContainerSlot();
            if (craftSlotIndex < 0 || craftSlotIndex >= chestSupplied.length) continue;

            int chestCount = chestSupplied[craftSlotIndex];
            if (chestCount <= 0) continue;

            ItemStack stack = gridSlot.getItem();
            // An empty slot means the supplied items were used up, so its count is reset.
            if (stack.isEmpty()) {
                chestSupplied[craftSlotIndex] = 0;
                continue;
            }

            // Never returns more than the slot now holds. For example, 5 supplied and a stack of 3
            // gives 3 to return.
            int toReturn = Math.min(chestCount, stack.getCount());
            if (toReturn <= 0) {
                chestSupplied[craftSlotIndex] = 0;
                continue;
            }

            // The copy is what the chests receive, so the slot's own stack changes only through
            // the shrink below.
            ItemStack returnStack = stack.copy();
            returnStack.setCount(toReturn);
            // inserted can be less than toReturn when the chests have no room. The rest stays in
            // the grid, and its count stays tracked.
            int inserted = CategoryChestInventoryUtil.insertIntoNearbyCategoryChests(world, center, radius, returnStack);

            if (inserted > 0) {
                stack.shrink(inserted);
                gridSlot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
                // For example, a count of 5 with a stack of 3 and 2 inserted leaves a count of 3
                // and a stack of 1.
                chestSupplied[craftSlotIndex] = Math.max(0, chestSupplied[craftSlotIndex] - inserted);
            }
        }
    }
}
