package com.ixnenex.fabric.features.metaldetector;

import com.ixnenex.fabric.IxneNexFabric;
import com.ixnenex.fabric.network.payload.MetalDetectorUseC2SPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Ensures Metal Detector interactions in world retain priority over the item in the other hand.
 */
public final class MetalDetectorPriorityHandler {

    private MetalDetectorPriorityHandler() {
    }

    /**
     * Registers interaction callbacks that let a metal detector in the opposite hand
     * take over the use action.
     */
    public static void register() {
        // Both callbacks share one check, so using an item in the air or on a block can redirect
        // to the detector.
        UseItemCallback.EVENT.register((player, world, hand) -> prioritizeMetalDetector(player, world, hand));
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> prioritizeMetalDetector(player, world, hand));
    }

    /**
     * Returning PASS leaves the use untouched. Returning FAIL stops it without sending it to the
     * server once the detector use has been sent; SUCCESS would send it, and the server would use
     * the other hand's item.
     */
    private static InteractionResult prioritizeMetalDetector(Player player, Level world, InteractionHand attemptedHand) {
        // Only the client redirects the use; the server acts on the payload sent below.
        if (!world.isClientSide()) {
            return InteractionResult.PASS;
        }

        // The detector is looked for in the hand opposite the one being used.
        InteractionHand detectorHand = attemptedHand == InteractionHand.MAIN_HAND
            ? InteractionHand.OFF_HAND
            : InteractionHand.MAIN_HAND;

        ItemStack attempted = player.getItemInHand(attemptedHand);
        ItemStack detector = player.getItemInHand(detectorHand);

        // An Eggifier in the used hand keeps its own action and is never overridden.
        if (attempted.is(IxneNexFabric.EGGIFIER)) {
            return InteractionResult.PASS;
        }

        // A detector in the used hand runs its normal use, so no redirect is needed.
        if (attempted.is(IxneNexFabric.METAL_DETECTOR)) {
            return InteractionResult.PASS;
        }

        if (!detector.is(IxneNexFabric.METAL_DETECTOR)) {
            return InteractionResult.PASS;
        }

        // While the detector is on cooldown, the other hand's item behaves normally.
        boolean onCooldown = player.getCooldowns().isOnCooldown(detector);
        if (onCooldown) {
            return InteractionResult.PASS;
        }

        ClientPlayNetworking.send(new MetalDetectorUseC2SPayload(detectorHand));
        player.swing(detectorHand, true);

        return InteractionResult.FAIL;
    }
}
