package com.ixnenex.fabric.mixin.accessor;

import net.minecraft.class_1536;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes class_1536 fields by name; a name with no matching field fails mixin application.
 */
@Mixin(class_1536.class)
public interface FishingBobberEntityAccessor {
  @Accessor("caughtFish")
  boolean ixnenex$getCaughtFish();

  @Accessor("hookCountdown")
  int ixnenex$getHookCountdown();

  @Accessor("waitCountdown")
  int ixnenex$getWaitCountdown();

  @Accessor("fishTravelCountdown")
  int ixnenex$getFishTravelCountdown();
}
