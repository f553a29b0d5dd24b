/*
 * Adds the contents of nearby storage to the ingredient counts a crafting table uses for recipe
 * matching. It runs after vanilla has counted the player's own items. The menu must be a
 * CraftingMenu and NearbyCraftingInventoryUtil must report that it uses nearby storage. The client
 * reads counts cached on the menu through the CategoryChestNearbyContents interface, while the
 * server computes them from the world around a center within the default radius. Both branches
 * split each item's total into stack-sized chunks and add each chunk to the same
 * StackedItemContents.
 */
package com.ixnenex.mixin;

import com.ixnenex.crafting.CategoryChestNearbyContents;
import com.ixnenex.crafting.NearbyCraftingInventoryUtil;

import it.unimi.dsi.fastutil.ints.Int2IntMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.inventory.AbstractCraftingMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Client + server: count nearby crafting-storage items as crafting ingredients.
 *
 * <p>This is applied to {@link CraftingMenu} only.
 * It doesn't change the menu or inventory; it only augments the {@link StackedItemContents}.
 */
@Mixin(AbstractCraftingMenu.class)
public abstract class AbstractCraftingMenuMixin {

    @Shadow
    protected abstract Player owner();

    /**
     * Injected at the tail so the vanilla grid and inventory counts are already in stacked. This
     * only adds to them and never removes any.
     */
    @Inject(method = "fillCraftSlotsStackedContents(Lnet/minecraft/world/entity/player/StackedItemContents;)V", at = @At("TAIL"))
    private void ixnenex$includeNearbyCategoryChestItems(StackedItemContents stacked, CallbackInfo ci) {
        // Only normal crafting tables participate.
        if (!((Object) this instanceof CraftingMenu)) {
            return;
        }
        if (!NearbyCraftingInventoryUtil.usesNearbyCraftingStorage(this)) {
            return;
        }

        Player player = this.owner();
        if (player == null) {
            return;
        }

        Level level = player.level();
        if (level == null) {
            return;
        }

        if (level.isClientSide()) {
            // Client: use the cached counts from the provider.
            if (!(this instanceof CategoryChestNearbyContents provider)) {
                return;
            }
            Int2IntMap map = provider.ixnenex$getNearbyCategoryChestCounts();
            if (map == null || map.isEmpty()) {
                return;
            }
            for (Int2IntMap.Entry entry : map.int2IntEntrySet()) {
                int id = entry.getIntKey();
                int count = entry.getIntValue();
                // Negative ids and zero or negative counts are skipped rather than added.
                if (id < 0 || count <= 0) {
                    continue;
                }
                Item item = BuiltInRegistries.ITEM.byId(id);
                if (item == null) {
                    continue;
                }
                // Using max with 1 keeps the loop moving if an item reports a max stack size of 0.
                // A count of 130 with a max of 64 is added as 64, 64 and 2.
                int maxPerStack = Math.max(1, item.getDefaultMaxStackSize());
                int remaining = count;
                while (remaining > 0) {
                    int take = Math.min(maxPerStack, remaining);
                    ItemStack stack = new ItemStack(item, take);
                    // On failure the loop stops for this item, and chunks already added stay
                    // counted.
                    if (stack.isEmpty() || !Inventory.isUsableForCrafting(stack)) {
                        break;
                    }
                    // take is passed as the maximum count the stacked contents may record for this
                    // chunk.
                    stacked.accountStack(stack, take);
                    remaining -= take;
                }
            }
        } else {
            // Server: compute live from world.
            ServerLevel serverLevel = (ServerLevel) level;
            // The server recomputes the counts from the world on every call rather than using a
            // cache.
            BlockPos center = NearbyCraftingInventoryUtil.getCenter(player, this);
            Int2IntMap map = NearbyCraftingInventoryUtil.computeNearbyCraftingStorageCounts(serverLevel, center, NearbyCraftingInventoryUtil.DEFAULT_RADIUS);
            for (Int2IntMap.Entry entry : map.int2IntEntrySet()) {
                int id = entry.getIntKey();
                int count = entry.getIntValue();
                if (id < 0 || count <= 0) {
                    continue;
                }
                Item item = BuiltInRegistries.ITEM.byId(id);
                if (item == null) {
                    continue;
                }
                // Same chunking as the client branch, so both sides count the same totals the same
                // way.
                int maxPerStack = Math.max(1, item.getDefaultMaxStackSize());
                int remaining = count;
                while (remaining > 0) {
                    int take = Math.min(maxPerStack, remaining);
                    ItemStack stack = new ItemStack(item, take);
                    if (stack.isEmpty() || !Inventory.isUsableForCrafting(stack)) {
                        break;
                    }
                    stacked.accountStack(stack, take);
                    remaining -= take;
                }
            }
        }
    }
}
