/*
 * Extends fishing hooks for the auto fishing rod and for extra catches. While the rod is in either
 * hand, the vanilla stop check is replaced so the hook stays out unless the player can no longer
 * interact or is more than 32 blocks away. On a server-side retrieve, the head injection stores
 * extra drops and, for the auto rod with a server-player owner, the nearby chests and chest boats,
 * nearest first, in thread-locals. The redirected spawn call then pushes caught items into those
 * containers and spawns only the leftovers. The return injection clears both, so the redirect
 * relies on the head injection having run earlier in the same retrieve call.
 */
package com.ixnenex.fabric.mixin;

import com.ixnenex.fabric.IxneNexFabric;
import com.ixnenex.fabric.features.autofishingrod.FishPlusExtras;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.entity.vehicle.boat.AbstractChestBoat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(FishingHook.class)
public abstract class FishingBobberEntityAutoFishingRodMixin {
    /**
     * Half-width of the search cube around the player: 3 scans a 7x7x7 block region, and the
     * chest-boat box uses the same reach.
     */
    private static final int CHEST_RADIUS = 3;
    /**
     * Containers for the retrieve currently running on this thread; null means no auto rod was
     * used, so catches spawn as in vanilla.
     */
    private static final ThreadLocal<List<Container>> IXNENEX$CONTAINERS = new ThreadLocal<>();
    /**
     * Extra drops made at retrieve start, swapped for an empty list once spawned so they come out
     * only once even if several item entities are added.
     */
    private static final ThreadLocal<List<ItemStack>> IXNENEX$EXTRA_DROPS = new ThreadLocal<>();

    /**
     * Runs at head and always decides the result when the auto rod is held, so the vanilla check
     * never runs for it.
     */
    @Inject(method = "shouldStopFishing(Lnet/minecraft/world/entity/player/Player;)Z", at = @At("HEAD"), cancellable = true)
    private void ixnenex$keepHookAliveForAutoRod(Player player, CallbackInfoReturnable<Boolean> cir) {
        boolean hasAutoRod = player.getMainHandItem().is(IxneNexFabric.AUTO_FISHING_ROD)
                || player.getOffhandItem().is(IxneNexFabric.AUTO_FISHING_ROD);
        if (!hasAutoRod) {
            return;
        }

        FishingHook self = (FishingHook) (Object) this;
        // 1024.0 is a squared distance, so the hook is dropped beyond 32 blocks; returning true
        // after the discard reports that fishing stopped.
        if (!player.canInteractWithLevel() || self.distanceToSqr(player) > 1024.0) {
            self.discard();
            cir.setReturnValue(true);
        } else {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "retrieve(Lnet/minecraft/world/item/ItemStack;)I", at = @At("HEAD"))
    private void ixnenex$retrieveHead(ItemStack usedItem, CallbackInfoReturnable<Integer> cir) {
        FishingHook self = (FishingHook) (Object) this;
        // On the client nothing is stored, so the redirect sees null thread-locals and spawns
        // normally.
        if (!(self.level() instanceof ServerLevel level)) {
            return;
        }

        // Set before the rod check, so extra drops apply to any rod that reaches this point.
        IXNENEX$EXTRA_DROPS.set(FishPlusExtras.generateExtraDrops(level, usedItem));

        if (!usedItem.is(IxneNexFabric.AUTO_FISHING_ROD)) {
            return;
        }

        Player owner = self.getPlayerOwner();
        if (!(owner instanceof ServerPlayer serverPlayer)) {
            return;
        }

        // The search is centred on the player's block, not on the hook.
        IXNENEX$CONTAINERS.set(findNearbyContainers(level, serverPlayer.blockPosition()));
    }

    @Inject(method = "retrieve(Lnet/minecraft/world/item/ItemStack;)I", at = @At("RETURN"))
    private void ixnenex$retrieveReturn(ItemStack usedItem, CallbackInfoReturnable<Integer> cir) {
        // Clearing here keeps a later retrieve on the same server thread from seeing stale
        // containers or drops.
        IXNENEX$CONTAINERS.remove();
        IXNENEX$EXTRA_DROPS.remove();
    }

    @Redirect(
            method = "retrieve(Lnet/minecraft/world/item/ItemStack;)I",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z")
    )
    private boolean ixnenex$redirectAddFreshEntity(Level level, Entity entity, ItemStack usedItem) {
        List<Container> containers = IXNENEX$CONTAINERS.get();
        if (!(entity instanceof ItemEntity itemEntity)) {
            // Entities other than items pass through untouched.
            return level.addFreshEntity(entity);
        }
        if (containers == null) {
            ixnenex$handleExtraDrops(level, itemEntity);
            return level.addFreshEntity(entity);
        }

        // Works on a copy, so the entity keeps its original stack until setItem below.
        ItemStack remaining = insertIntoNearbyContainers(containers, itemEntity.getItem().copy());
        if (remaining.isEmpty()) {
            // Extras are still handled when the main catch was stored completely.
            ixnenex$handleExtraDrops(level, itemEntity);
            return false;
        }

        // Example: a catch of 5 with room for 3 leaves an entity of 2, spawned with its original
        // position and motion.
        itemEntity.setItem(remaining);
        ixnenex$handleExtraDrops(level, itemEntity);
        return level.addFreshEntity(itemEntity);
    }

    /**
     * Extras go into the same containers when there are any; whatever is left spawns at the source
     * entity's position with its motion, so it travels with the catch.
     */
    private void ixnenex$handleExtraDrops(Level level, ItemEntity sourceEntity) {
        List<ItemStack> extras = IXNENEX$EXTRA_DROPS.get();
        List<Container> containers = IXNENEX$CONTAINERS.get();
        if (extras == null || extras.isEmpty()) {
            return;
        }
        // Marks the extras as used before the loop, so the next spawn in this retrieve finds an
        // empty list.
        IXNENEX$EXTRA_DROPS.set(List.of());

        for (ItemStack extra : extras) {
            if (extra == null || extra.isEmpty()) {
                continue;
            }
            ItemStack remaining = containers == null ? extra.copy() : insertIntoNearbyContainers(containers, extra.copy());
            if (remaining.isEmpty()) {
                continue;
            }

            ItemEntity extraEntity = new ItemEntity(level, sourceEntity.getX(), sourceEntity.getY(), sourceEntity.getZ(), remaining);
            extraEntity.setDeltaMovement(sourceEntity.getDeltaMovement());
            level.addFreshEntity(extraEntity);
        }
    }

    /**
     * Tries containers in list order, which is nearest first, and stops once nothing is left; the
     * result is the leftover.
     */
    private static ItemStack insertIntoNearbyContainers(List<Container> containers, ItemStack stack) {
        if (stack.isEmpty()) {
            return ItemStack.EMPTY;
        }

        ItemStack remaining = stack;
        for (Container container : containers) {
            if (remaining.isEmpty()) {
                break;
            }
            remaining = insertIntoContainer(container, remaining);
        }
        return remaining;
    }

    /**
     * Two passes: first top up stacks of the same item and components, then fill empty slots, so
     * partial stacks merge before new slots are used. The input stack is never changed; the
     * leftover is a copy.
     */
    private static ItemStack insertIntoContainer(Container container, ItemStack stack) {
        if (stack.isEmpty()) {
            return ItemStack.EMPTY;
        }

        ItemStack remaining = stack.copy();
        int maxPerSlot = Math.min(remaining.getMaxStackSize(), container.getMaxStackSize());

        for (int slot = 0; slot < container.getContainerSize() && !remaining.isEmpty(); slot++) {
            ItemStack existing = container.getItem(slot);
            if (existing.isEmpty() || !ItemStack.isSameItemSameComponents(existing, remaining)) {
                continue;
            }

            // Container.getMaxStackSize reports Integer.MAX_VALUE through
            // InventoryMaxStackSizeMixin, so the item's own limit decides. Example: 60 of a
            // 64-limit item plus 10 moves 4 here, and the second pass puts 6 in an empty slot.
            int limit = Math.min(existing.getMaxStackSize(), container.getMaxStackSize());
            int room = limit - existing.getCount();
            if (room <= 0) {
                continue;
            }

            int move = Math.min(remaining.getCount(), room);
            existing.grow(move);
            remaining.shrink(move);
            container.setItem(slot, existing);
        }

        for (int slot = 0; slot < container.getContainerSize() && !remaining.isEmpty(); slot++) {
            if (!container.getItem(slot).isEmpty()) {
                continue;
            }
            int move = Math.min(remaining.getCount(), maxPerSlot);
            container.setItem(slot, remaining.copyWithCount(move));
            remaining.shrink(move);
        }

        // The counts are compared with the untouched input, so setChanged is called only when
        // something moved.
        if (remaining.getCount() != stack.getCount()) {
            container.setChanged();
        }
        return remaining;
    }

    /**
     * Collects chest block containers in the cube and live chest boats in the matching box, then
     * sorts them by squared distance from the player.
     */
    private static List<Container> findNearbyContainers(ServerLevel level, BlockPos center) {
        int ox = center.getX();
        int oy = center.getY();
        int oz = center.getZ();

        record Entry(Container container, int dist2) {}
        List<Entry> found = new ArrayList<>();
        Set<BlockPos> handled = new HashSet<>();

        for (int y = oy - CHEST_RADIUS; y <= oy + CHEST_RADIUS; y++) {
            for (int x = ox - CHEST_RADIUS; x <= ox + CHEST_RADIUS; x++) {
                for (int z = oz - CHEST_RADIUS; z <= oz + CHEST_RADIUS; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (handled.contains(pos)) {
                        continue;
                    }
                    BlockState state = level.getBlockState(pos);
                    if (!(state.getBlock() instanceof ChestBlock chestBlock)) {
                        continue;
                    }
                    ChestType type = state.getValue(ChestBlock.TYPE);
                    if (type != ChestType.SINGLE) {
                        // For a double chest the other half is marked handled, so the combined
                        // container is added once.
                        handled.add(ChestBlock.getConnectedBlockPos(pos, state));
                    }
                    handled.add(pos);

                    Container container = ChestBlock.getContainer(chestBlock, state, level, pos, true);
                    // A null container is skipped.
                    if (container == null) {
                        continue;
                    }

                    int dx = x - ox;
                    int dy = y - oy;
                    int dz = z - oz;
                    // Example: a chest 2 east and 1 south on the same level gets 2*2 + 0 + 1*1 =
                    // 5.
                    found.add(new Entry(container, dx * dx + dy * dy + dz * dz));
                }
            }
        }

        // The one-block box at center, grown by 3 on every side, covers the same 7x7x7 region as
        // the block scan.
        AABB searchBox = new AABB(center).inflate(CHEST_RADIUS);
        for (AbstractChestBoat chestBoat : level.getEntitiesOfClass(AbstractChestBoat.class, searchBox, Entity::isAlive)) {
            BlockPos boatPos = chestBoat.blockPosition();
            int dx = boatPos.getX() - ox;
            int dy = boatPos.getY() - oy;
            int dz = boatPos.getZ() - oz;
            found.add(new Entry(chestBoat, dx * dx + dy * dy + dz * dz));
        }

        // List.sort is stable, so containers at equal distance keep their scan order, with chests
        // ahead of boats.
        found.sort(Comparator.comparingInt(Entry::dist2));

        List<Container> containers = new ArrayList<>(found.size());
        for (Entry entry : found) {
            containers.add(entry.container());
        }
        return containers;
    }
}
