package com.ixnenex.fabric.mixin.accessor;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Player.class)
public interface PlayerEntityAccessor {
  /**
   * The ixnenex$ prefix keeps this getter from clashing with target-class methods.
   */
  @Accessor("fishing")
  FishingHook ixnenex$getFishHook();
}
