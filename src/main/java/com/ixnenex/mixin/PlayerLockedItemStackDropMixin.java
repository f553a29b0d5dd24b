package com.ixnenex.mixin;

import com.ixnenex.item.AutoSorterLocking;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Runs at the head of Player.drop so that a locked stack never turns into an item entity. Vanilla
 * and other mods that go through this method get null back instead of a dropped entity.
 */
@Mixin(Player.class)
public abstract class PlayerLockedItemStackDropMixin {
    @Inject(method = "drop(Lnet/minecraft/world/item/ItemStack;Z)Lnet/minecraft/world/entity/item/ItemEntity;", at = @At("HEAD"), cancellable = true)
    private void ixnenex$preventLockedItemStackDrop(
            ItemStack stack,
            boolean traceItem,
            CallbackInfoReturnable<ItemEntity> cir
    ) {
        Player player = (Player) (Object) this;
        // Only the server restores and reports the blocked drop. The client call proceeds
        // unchanged.
        if (player.level().isClientSide()) {
            return;
        }
        if (!AutoSorterLocking.isLocked(stack)) {
            return;
        }

        if (player instanceof ServerPlayer serverPlayer) {
            // The stack is restored first so the notice can carry the suffix that the restore
            // returns; the restore empties it, so the notice names a copy. Changes are then
            // broadcast so the client sees the slot refilled.
            ItemStack dropped = stack.copy();
            String debugSuffix = AutoSorterLocking.restorePreventedDrop(serverPlayer, stack);
            AutoSorterLocking.notifyDropBlocked(serverPlayer, dropped, debugSuffix);
            serverPlayer.containerMenu.broadcastChanges();
        }

        // Prevent vanilla/mod spillage paths from dropping entire locked stacks into the world.
        // What fits nowhere is left in the stack, and the game drops it at the player.
        if (stack.isEmpty()) {
            cir.setReturnValue(null);
        }
    }
}
