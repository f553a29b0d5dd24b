/*
 * Drives the auto fishing rod from the server tick: a biting hook is reeled in at once, and if the
 * held rod has AutoRecast on, it is cast again shortly after. Both steps go through
 * AutoFishingRodItem.performInternalUse, which skips the rod's toggle logic. Pending recasts sit
 * in a static map keyed by player UUID and are dropped whenever a hook exists, AutoRecast is off
 * or no rod is held. Biting is read by reflection from the hook's synced data.
 */
package com.ixnenex.fabric.features.autofishingrod;

import com.ixnenex.fabric.IxneNexFabric;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class AutoFishingRodLogic {
    /**
     * A reel-in at game time 1000 schedules 1001, and the first later tick with no hook, at or
     * past 1001, casts again.
     */
    private static final int AUTO_RECAST_DELAY_TICKS = 1;

    @Nullable
    private static EntityDataAccessor<Boolean> BITING_ACCESSOR;

    // Game time at which each player's rod should be recast after an automatic reel-in.
    private static final Map<UUID, Long> PENDING_RECAST_TICKS = new HashMap<>();

    private AutoFishingRodLogic() {}

    public static void tickPlayer(ServerPlayer player) {
        ServerLevel level = player.level();

        InteractionHand hand = getAutoRodHand(player);
        if (hand == null) {
            // No auto rod: ensure any stored AutoRecast flags are cleared (prevents "stuck ON" when item was lost).
            disableStoredAutoRecast(player);
            PENDING_RECAST_TICKS.remove(player.getUUID());
            return;
        }

        ItemStack rod = player.getItemInHand(hand);
        boolean autoRecastEnabled = AutoFishingRodItem.isAutoRecastEnabled(rod);

        FishingHook hook = player.fishing;
        if (hook == null) {
            // Handle delayed recast after an automatic reel-in.
            if (!autoRecastEnabled) {
                PENDING_RECAST_TICKS.remove(player.getUUID());
                return;
            }

            Long due = PENDING_RECAST_TICKS.get(player.getUUID());
            if (due != null && level.getGameTime() >= due) {
                PENDING_RECAST_TICKS.remove(player.getUUID());
                AutoFishingRodItem.performInternalUse(level, player, hand);
            }
            return;
        }

        // Hook exists: cancel any pending recast scheduling.
        PENDING_RECAST_TICKS.remove(player.getUUID());

        if (!isHookBiting(hook)) {
            return;
        }

        // Biting: reel in right away.
        AutoFishingRodItem.performInternalUse(level, player, hand);

        // If this rod was set to auto-recast, schedule the next cast attempt.
        if (AutoFishingRodItem.isAutoRecastEnabled(rod)) {
            PENDING_RECAST_TICKS.put(player.getUUID(), level.getGameTime() + AUTO_RECAST_DELAY_TICKS);
        }
    }

    @Nullable
    private static InteractionHand getAutoRodHand(Player player) {
        // The main hand wins when both hands hold an auto rod.
        if (player.getMainHandItem().is(IxneNexFabric.AUTO_FISHING_ROD)) return InteractionHand.MAIN_HAND;
        if (player.getOffhandItem().is(IxneNexFabric.AUTO_FISHING_ROD)) return InteractionHand.OFF_HAND;
        return null;
    }

    private static void disableStoredAutoRecast(Player player) {
        // Walks every slot index the inventory reports and writes only to rods whose flag is on.
        for(int i = 0; i < player.getInventory().getContainerSize(); ++i) {
            ItemStack slot = player.getInventory().getItem(i);
            if(slot.is(IxneNexFabric.AUTO_FISHING_ROD) && AutoFishingRodItem.isAutoRecastEnabled(slot)) {
                AutoFishingRodItem.setAutoRecastEnabled(slot, false);
            }
        }
    }

    private static boolean isHookBiting(FishingHook hook) {
        EntityDataAccessor<Boolean> bitingAccessor = getBitingAccessor();
        // If the reflective lookup failed, no hook is ever seen as biting, so nothing is reeled in
        // automatically.
        if (bitingAccessor == null) {
            return false;
        }

        try {
            Boolean biting = hook.getEntityData().get(bitingAccessor);
            return Boolean.TRUE.equals(biting);
        } catch (Throwable ignored) {
            // If mappings change in the future, prevent auto-catching rather than crashing.
            return false;
        }
    }

    @Nullable
    private static EntityDataAccessor<Boolean> getBitingAccessor() {
        // The accessor is cached only on success; after a failure the lookup is tried again on
        // each call.
        if (BITING_ACCESSOR != null) return BITING_ACCESSOR;

        try {
            // DATA_BITING is a private static field of FishingHook, so it is made accessible and
            // read with a null instance.
            Field field = FishingHook.class.getDeclaredField("DATA_BITING");
            field.setAccessible(true);
            @SuppressWarnings("unchecked")
            EntityDataAccessor<Boolean> acc = (EntityDataAccessor<Boolean>) field.get(null);
            BITING_ACCESSOR = acc;
            return acc;
        } catch (Throwable ignored) {
            return null;
        }
    }
}
