package com.ixnenex.fabric.features.enchanting;

import com.ixnenex.enchanting.AdvancedEnchantmentMenuAccess;
import com.ixnenex.fabric.network.payload.StartEnchantRerollC2SPayload;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Server-side receiver and registration helper for targeted enchantment reroll payloads.
 *
 * <p>This class only wires the packet; the reroll itself is delegated to the open menu through
 * {@link AdvancedEnchantmentMenuAccess}.
 */
public final class EnchantRerollServerNetworking {

   private EnchantRerollServerNetworking() {
   }

   /**
    * Registers the reroll networking receiver.
    */
   public static void register() {
      ServerPlayNetworking.registerGlobalReceiver(StartEnchantRerollC2SPayload.TYPE,
         (payload, context) -> handleStartReroll(payload, context));
   }

   private static void handleStartReroll(StartEnchantRerollC2SPayload payload, ServerPlayNetworking.Context context) {
      // The handler queues its work on the server thread, so the player's open menu is read and
      // changed there.
      context.server().execute(() -> {
         ServerPlayer player = context.player();
         AbstractContainerMenu menu = player.containerMenu;
         // The payload does not name a menu. It acts on whatever menu is open when it runs, and it
         // is dropped if that menu has no advanced enchanting support, for example because the
         // player closed it first.
         if (!(menu instanceof AdvancedEnchantmentMenuAccess access)) {
            return;
         }

      access.ixnenex$runTargetedReroll(player, payload.enchantments());
      });
   }
}
