/*
 * Mixin accessor that overwrites the player's enchantment seed, which the enchanting table uses to
 * pick the enchantments it offers.
 */
package com.ixnenex.fabric.mixin.accessor;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Player.class)
public interface PlayerAccessor {
    @Accessor("enchantmentSeed")
    void ixnenex$setEnchantmentSeed(int value);
}
