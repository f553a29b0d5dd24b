/*
 * Overwrites a player's non-public enchantmentSeed, which drives enchanting table offers, through
 * a mixin setter.
 */
package com.ixnenex.mixin.accessor;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Player.class)
public interface PlayerAccessor {
	@Accessor("enchantmentSeed")
	void ixnenex$setEnchantmentSeed(int seed);
}
