/*
 * Automates fishing with the auto rod held in either hand, on the server side only. After each
 * player tick, a biting hook triggers the rod's internal use. If auto recast is on, a recast is
 * scheduled in PENDING_RECAST_TICKS, and a later tick carries it out once the hook is gone and the
 * scheduled game time is reached. Catches made while the rod is held are taken over at highest
 * priority: vanilla handling is cancelled, and the drops plus FishPlusHandler's extra drops go
 * into chests and chest boats within three blocks, nearest first, with any leftovers dropped at
 * the player. Holding no auto rod clears the schedule and turns auto recast off on every auto rod
 * in the inventory.
 */
package com.ixnenex.events;

import com.ixnenex.init.ModItems;
import com.ixnenex.item.AutoFishingRodItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.stats.Stats;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.entity.vehicle.boat.AbstractChestBoat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.jspecify.annotations.Nullable;

@EventBusSubscriber(modid = "ixnenex")
public class AutoFishingRodHandler {
    /**
     * Three blocks each way gives a 7x7x7 cube of block positions around the player.
     */
    private static final int CHEST_RADIUS = 3;
    /**
     * A recast scheduled at game time T fires on the first tick at or after T+1, which is normally
     * the next tick.
     */
    private static final int AUTO_RECAST_DELAY_TICKS = 1;
    /**
     * Stays null until a reflective lookup succeeds. A failed lookup leaves it null, so the lookup
     * is tried again on the next call.
     */
    @Nullable
    private static EntityDataAccessor<Boolean> BITING_ACCESSOR = null;
    /**
     * Maps a player UUID to the game time at or after which a recast fires. It is read and written
     * only in onPlayerTick.
     */
    private static final Map<UUID, Long> PENDING_RECAST_TICKS = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (!(player.level() instanceof ServerLevel serverLevel))
            return;
        InteractionHand hand = getAutoRodHand(player);
        if (hand == null) {
            // Rods that are no longer in hand lose auto recast, so picking one up later does not
            // resume fishing by itself.
            disableStoredAutoRecast(player);
            PENDING_RECAST_TICKS.remove(player.getUUID());
            return;
        }
        ItemStack rod = player.getItemInHand(hand);
        boolean autoRecastEnabled = AutoFishingRodItem.isAutoRecastEnabled(rod);

        FishingHook hook = player.fishing;
        if (hook == null) {
            if (!autoRecastEnabled) {
                PENDING_RECAST_TICKS.remove(player.getUUID());
                return;
            }
            // Without a scheduled entry nothing is cast. Only a catch made by this handler
            // schedules one, so a hook the player reels in manually is not recast.
            Long scheduledTick = PENDING_RECAST_TICKS.get(player.getUUID());
            if (scheduledTick == null)
                return;
            if (serverLevel.getGameTime() < scheduledTick)
                return;
            PENDING_RECAST_TICKS.remove(player.getUUID());
            AutoFishingRodItem.performInternalUse(serverLevel, player, hand);
            return;
        }

        // A live hook means the recast already happened or the player cast by hand, so any pending
        // entry is dropped.
        PENDING_RECAST_TICKS.remove(player.getUUID());
        if (!isHookBiting(hook))
            return;

        // The rod is used once for the player while the hook bites, and catches then pass through
        // onItemFished.
        AutoFishingRodItem.performInternalUse(serverLevel, player, hand);
        // The rod's flag is read again after the use, so a change made during the use decides
        // whether a recast is scheduled.
        if (!AutoFishingRodItem.isAutoRecastEnabled(rod))
            return;
        PENDING_RECAST_TICKS.put(player.getUUID(), serverLevel.getGameTime() + AUTO_RECAST_DELAY_TICKS);
    }

    private static void disableStoredAutoRecast(Player player) {
        // Covers every slot of the player's inventory container, not only the hotbar.
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (!stack.is(ModItems.AUTO_FISHING_ROD.get()))
                continue;
            if (AutoFishingRodItem.isAutoRecastEnabled(stack))
                AutoFishingRodItem.setAutoRecastEnabled(stack, false);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onItemFished(ItemFishedEvent event) {
        Player player = event.getEntity();
        if (player == null)
            return;
        if (!(player.level() instanceof ServerLevel level))
            return;

        InteractionHand hand = getAutoRodHand(player);
        if (hand == null)
            return;

        // Cancelling stops vanilla from spawning the catch and its experience, so both are
        // produced here instead.
        event.setCanceled(true);

        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack stack : event.getDrops()) {
            // Copies are taken so that inserting into containers never shrinks the event's own
            // stacks.
            if (!stack.isEmpty())
                drops.add(stack.copy());
        }
        drops.addAll(FishPlusHandler.generateExtraDrops(level, player));
        List<Container> containers = findNearbyChests(level, player.blockPosition());
        List<ItemStack> leftovers = insertAll(containers, drops);
        for (ItemStack remaining : leftovers) {
            if (!remaining.isEmpty())
                Containers.dropItemStack(level, player.getX(), player.getY(), player.getZ(), remaining);
        }
        // One orb of 1 to 6 XP is spawned per drop stack, and each stack tagged as fish adds one
        // to the fish-caught stat. The stacks in drops keep their counts because insertAll works
        // on copies.
        for (ItemStack stack : drops) {
            level.addFreshEntity(new ExperienceOrb(level, player.getX(), player.getY() + 0.5, player.getZ() + 0.5, level.getRandom().nextInt(6) + 1));
            if (stack.is(ItemTags.FISHES))
                player.awardStat(Stats.FISH_CAUGHT, 1);
        }
    }

    @Nullable
    private static InteractionHand getAutoRodHand(Player player) {
        // The main hand is checked first, so it wins when both hands hold an auto rod.
        if (player.getMainHandItem().is(ModItems.AUTO_FISHING_ROD.get()))
            return InteractionHand.MAIN_HAND;
        if (player.getOffhandItem().is(ModItems.AUTO_FISHING_ROD.get()))
            return InteractionHand.OFF_HAND;
        return null;
    }

    private static boolean isHookBiting(FishingHook hook) {
        EntityDataAccessor<Boolean> accessor = getBitingAccessor();
        // Without the accessor, a hook is never treated as biting, so no automatic catch happens.
        if (accessor == null)
            return false;
        try {
            Boolean value = hook.getEntityData().get(accessor);
            return Boolean.TRUE.equals(value);
        } catch (Throwable ignored) {
            return false;
        }
    }

    // DATA_BITING is private in FishingHook, so it is read reflectively and cached
    @Nullable
    private static EntityDataAccessor<Boolean> getBitingAccessor() {
        if (BITING_ACCESSOR != null)
            return BITING_ACCESSOR;
        try {
            // Any failure here, such as the field not being found or not being readable, returns
            // null.
            Field field = FishingHook.class.getDeclaredField("DATA_BITING");
            field.setAccessible(true);
            @SuppressWarnings("unchecked")
            EntityDataAccessor<Boolean> accessor = (EntityDataAccessor<Boolean>) field.get(null);
            BITING_ACCESSOR = accessor;
            return accessor;
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static List<Container> findNearbyChests(Level level, BlockPos origin) {
        int ox = origin.getX();
        int oy = origin.getY();
        int oz = origin.getZ();
        record Entry(Container container, int dist2) {
        }
        List<Entry> found = new ArrayList<>();
        // Holds both halves of a double chest once either half is seen, so the combined container
        // is added only once.
        Set<BlockPos> handled = new HashSet<>();
        for (int y = oy - CHEST_RADIUS; y <= oy + CHEST_RADIUS; y++) {
            for (int x = ox - CHEST_RADIUS; x <= ox + CHEST_RADIUS; x++) {
                for (int z = oz - CHEST_RADIUS; z <= oz + CHEST_RADIUS; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (handled.contains(pos))
                        continue;
                    BlockState state = level.getBlockState(pos);
                    if (!(state.getBlock() instanceof ChestBlock))
                        continue;
                    ChestType type = state.getValue(ChestBlock.TYPE);
                    if (type != ChestType.SINGLE)
                        handled.add(ChestBlock.getConnectedBlockPos(pos, state));
                    handled.add(pos);
                    // Passing true keeps a chest whose lid is blocked usable. For a double chest
                    // this is the combined container.
                    Container container = ChestBlock.getContainer((ChestBlock) state.getBlock(), state, level, pos, true);
                    if (container == null)
                        continue;
                    int dx = x - ox;
                    int dy = y - oy;
                    int dz = z - oz;
                    // Squared distance from the player's block, for example 10 for a chest at
                    // offset (3, 0, -1).
                    int dist2 = dx * dx + dy * dy + dz * dz;
                    found.add(new Entry(container, dist2));
                }
            }
        }
        // Boats are found by box overlap around the player's block, so one that only partly
        // reaches into the box still counts.
        AABB searchBox = new AABB(origin).inflate(CHEST_RADIUS);
        for (AbstractChestBoat chestBoat : level.getEntitiesOfClass(AbstractChestBoat.class, searchBox, boat -> boat.isAlive())) {
            BlockPos boatPos = chestBoat.blockPosition();
            int dx = boatPos.getX() - ox;
            int dy = boatPos.getY() - oy;
            int dz = boatPos.getZ() - oz;
            int dist2 = dx * dx + dy * dy + dz * dz;
            found.add(new Entry(chestBoat, dist2));
        }
        // The sort is stable, so equal distances keep scan order: y, then x, then z, with boats
        // after blocks.
        found.sort(Comparator.comparingInt(Entry::dist2));
        List<Container> containers = new ArrayList<>(found.size());
        for (Entry e : found)
            containers.add(e.container());
        return containers;
    }

    private static List<ItemStack> insertAll(List<Container> containers, List<ItemStack> stacks) {
        // With no containers, every non-empty stack is returned as a copy to be dropped at the
        // player.
        if (containers.isEmpty()) {
            List<ItemStack> leftovers = new ArrayList<>(stacks.size());
            for (ItemStack stack : stacks) {
                if (!stack.isEmpty())
                    leftovers.add(stack.copy());
            }
            return leftovers;
        }
        List<ItemStack> leftovers = new ArrayList<>();
        for (ItemStack original : stacks) {
            if (original.isEmpty())
                continue;
            // insertInto shrinks the stack it is given, so it works on a copy and carries the
            // remainder from one container to the next.
            ItemStack remaining = original.copy();
            for (Container container : containers) {
                remaining = insertInto(container, remaining);
                if (remaining.isEmpty())
                    break;
            }
            if (!remaining.isEmpty())
                leftovers.add(remaining);
        }
        return leftovers;
    }

    private static ItemStack insertInto(Container container, ItemStack stack) {
        if (stack.isEmpty())
            return ItemStack.EMPTY;
        // Each slot holds no more than the smaller of the container limit and the item's own
        // limit.
        int maxContainer = container.getMaxStackSize();
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            ItemStack existing = container.getItem(slot);
            // First pass: top up existing matching stacks before any empty slot is used, so
            // catches merge. Matching needs the same item and the same components.
            if (existing.isEmpty() || !ItemStack.isSameItemSameComponents(existing, stack))
                continue;
            int maxStack = Math.min(existing.getMaxStackSize(), maxContainer);
            int space = maxStack - existing.getCount();
            if (space <= 0)
                continue;
            int moved = Math.min(space, stack.getCount());
            existing.grow(moved);
            stack.shrink(moved);
            // Writing the slot back and calling setChanged marks the container as modified.
            container.setItem(slot, existing);
            container.setChanged();
            if (stack.isEmpty())
                return ItemStack.EMPTY;
        }
        // Second pass: fill empty slots. For example, 20 fish with a limit of 64 fill one slot,
        // while 100 would fill one slot of 64 and carry 36 to the next empty slot.
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            ItemStack existing = container.getItem(slot);
            if (!existing.isEmpty())
                continue;
            int maxStack = Math.min(stack.getMaxStackSize(), maxContainer);
            int moved = Math.min(maxStack, stack.getCount());
            ItemStack placed = stack.copy();
            placed.setCount(moved);
            container.setItem(slot, placed);
            container.setChanged();
            stack.shrink(moved);
            if (stack.isEmpty())
                return ItemStack.EMPTY;
        }
        // Returns the same mutated stack holding whatever did not fit.
        return stack;
    }
}
