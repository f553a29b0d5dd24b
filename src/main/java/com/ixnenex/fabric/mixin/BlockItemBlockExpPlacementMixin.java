/*
 * After BlockItem.place returns, records the clicked position with BlockExpFeature. This only
 * happens on the server, only when the placement consumed the action, and only when a player did
 * the placing, so failed placements and player-less placements are not recorded.
 */
package com.ixnenex.fabric.mixin;

import com.ixnenex.fabric.features.worldqol.BlockExpFeature;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BlockItem.class)
public class BlockItemBlockExpPlacementMixin {

    @Inject(method = "place", at = @At("RETURN"))
    private void ixnenex$recordPlacedBlock(BlockPlaceContext context, CallbackInfoReturnable<InteractionResult> cir) {
        InteractionResult result = cir.getReturnValue();
        // A null result or one that did not consume the action means nothing was placed, so
        // nothing is recorded.
        if (result == null || !result.consumesAction()) {
            return;
        }

        if (!(context.getLevel() instanceof ServerLevel serverLevel)) {
            return;
        }

        // Placements with no player in the context, such as those not made by a player, are left
        // out.
        if (context.getPlayer() == null) {
            return;
        }

        BlockExpFeature.recordPlayerPlaced(serverLevel, context.getClickedPos());
    }
}
