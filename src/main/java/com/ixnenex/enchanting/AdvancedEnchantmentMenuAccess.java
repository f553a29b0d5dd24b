/*
 * Declares what a menu exposes for an advanced enchanting mode: an on/off flag, a settable center
 * position, read-only counts and a power level, and a targeted reroll run for a server player.
 */
package com.ixnenex.enchanting;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public interface AdvancedEnchantmentMenuAccess {
    boolean ixnenex$isAdvancedEnchantmentEnabled();

    void ixnenex$setAdvancedEnchantmentEnabled(boolean enabled);

    BlockPos ixnenex$getAdvancedEnchantmentCenter();

    void ixnenex$setAdvancedEnchantmentCenter(BlockPos center);

    int ixnenex$getNearbyLapisCount();

    int ixnenex$getNearbyEmeraldCount();

    int ixnenex$getEnchantingPowerLevel();

    boolean ixnenex$runTargetedReroll(ServerPlayer player, Map<Identifier, Integer> targetEnchantments);
}
