/*
 * Handles the client's metal-detector use packet on the server. The receiver moves the work onto
 * the server thread, checks that the hand named in the packet holds a MetalDetectorItem, then runs
 * that item's use and swings the hand.
 */
package com.ixnenex.fabric.features.metaldetector;

import com.ixnenex.fabric.network.payload.MetalDetectorUseC2SPayload;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Server-side receiver and registration helper for metal-detector activation payloads.
 *
 * <p>This class isolates packet wiring; detector behavior remains in {@link MetalDetectorItem}.
 */
public final class MetalDetectorServerNetworking {

   private MetalDetectorServerNetworking() {
   }

   /**
    * Registers the detector use receiver.
    */
   public static void register() {
      ServerPlayNetworking.registerGlobalReceiver(MetalDetectorUseC2SPayload.TYPE,
         (payload, context) -> handleMetalDetectorUse(payload, context));
   }

   private static void handleMetalDetectorUse(MetalDetectorUseC2SPayload payload, ServerPlayNetworking.Context context) {
      // The handler body runs on the server thread through execute, because it reads the inventory
      // and acts on the world.
      context.server().execute(() -> {
         ServerPlayer player = context.player();
         InteractionHand hand = payload.hand();
         ItemStack stack = player.getItemInHand(hand);
         Item item = stack.getItem();
         // The hand comes from the client, so the item is checked here. A packet naming a hand
         // without a detector does nothing.
         if (!(item instanceof MetalDetectorItem metalDetector)) {
            return;
         }

      metalDetector.use(player.level(), player, hand);
      player.swing(hand, true);
      });
   }
}
