package com.ixnenex.fabric.mixin.accessor;

import net.minecraft.world.entity.projectile.FishingHook;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes FishingHook fields by name; a name with no matching field fails mixin application.
 */
@Mixin(FishingHook.class)
public interface FishingBobberEntityAccessor {
  @Accessor("biting")
  boolean ixnenex$getCaughtFish();

  @Accessor("nibble")
  int ixnenex$getHookCountdown();

  @Accessor("timeUntilLured")
  int ixnenex$getWaitCountdown();

  @Accessor("timeUntilHooked")
  int ixnenex$getFishTravelCountdown();
}
