/*
 * Guards locked stacks on the server side of menu clicks, with one injection at the start and one
 * at the end of clicked. The start injection records the slot a locked stack is picked up from. It
 * cancels a throw of a locked slot stack, and a pickup or quick-move outside the window while the
 * cursor holds a locked stack; each cancel notifies the player and pushes menu state back to the
 * client. The end injection clears the remembered restore slot unless the cursor still holds a
 * locked stack or the click was outside the window. Click types are matched by name through
 * ContainerClickCompat, which is why the parameter is coerced to Object.
 */
package com.ixnenex.mixin;

import com.ixnenex.item.AutoSorterLocking;
import com.ixnenex.util.ContainerClickCompat;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractContainerMenu.class)
public abstract class AbstractContainerMenuLockedItemDropMixin {

    @Shadow @Final public NonNullList<Slot> slots;

    @Shadow public abstract ItemStack getCarried();

    @Shadow public abstract void broadcastChanges();

    /**
     * Blocks dropping locked stacks via Q-drop / inventory throw actions for server players.
     */
    @Inject(
            method = "clicked(IILnet/minecraft/world/inventory/ContainerInput;Lnet/minecraft/world/entity/player/Player;)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void ixnenex$preventLockedStackDrop(
            int slotIndex,
            int button,
            @Coerce Object clickType,
            Player player,
            CallbackInfo ci
    ) {
        // Client-side Player instances are left to vanilla, and all bookkeeping is per
        // ServerPlayer.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        // Remember where locked stacks are picked up so restore logic can return them later.
        if (ContainerClickCompat.isClickType(clickType, "PICKUP") && slotIndex >= 0 && slotIndex < slots.size()) {
            // This runs before vanilla handles the click, so the slot still holds the stack being
            // picked up.
            Slot sourceSlot = slots.get(slotIndex);
            if (AutoSorterLocking.isLocked(sourceSlot.getItem())) {
                AutoSorterLocking.rememberRestoreSlot(serverPlayer, slotIndex);
            }
        }
        if (ContainerClickCompat.isClickType(clickType, "THROW")) {
            // An index outside the slot list, such as a throw outside the window, is left to
            // vanilla.
            if (slotIndex < 0 || slotIndex >= slots.size()) {
                return;
            }
            Slot slot = slots.get(slotIndex);
            if (!AutoSorterLocking.isLocked(slot.getItem())) {
                return;
            }
            AutoSorterLocking.rememberRestoreSlot(serverPlayer, slotIndex);
            AutoSorterLocking.notifyDropBlocked(serverPlayer, slot.getItem());
            // Sends the server's unchanged slot contents to the client so its view matches the
            // cancelled action.
            broadcastChanges();
            ci.cancel();
            return;
        }
        if (ContainerClickCompat.isClickType(clickType, "PICKUP") || ContainerClickCompat.isClickType(clickType, "QUICK_MOVE")) {
            // Only clicks outside the window drop the carried stack, so clicks on any slot go
            // through.
            if (slotIndex != AbstractContainerMenu.SLOT_CLICKED_OUTSIDE) {
                return;
            }
            ItemStack carried = getCarried();
            if (!AutoSorterLocking.isLocked(carried)) {
                return;
            }
            AutoSorterLocking.notifyDropBlocked(serverPlayer, carried);
            broadcastChanges();
            ci.cancel();
        }
    }

    @Inject(
            method = "clicked(IILnet/minecraft/world/inventory/ContainerInput;Lnet/minecraft/world/entity/player/Player;)V",
            at = @At("TAIL")
    )
    private void ixnenex$trackLockedCarriedOrigin(
            int slotIndex,
            int button,
            @Coerce Object clickType,
            Player player,
            CallbackInfo ci
    ) {
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        // Keeps the record after an outside click, because the start injection may have blocked
        // that drop while a locked stack stays on the cursor.
        if (ContainerClickCompat.isClickType(clickType, "PICKUP")
                || ContainerClickCompat.isClickType(clickType, "QUICK_MOVE")) {
            if (slotIndex == AbstractContainerMenu.SLOT_CLICKED_OUTSIDE) {
                return;
            }
        }
        ItemStack carried = getCarried();
        // The cursor still holds a locked stack, so its origin slot must be remembered.
        if (!carried.isEmpty() && AutoSorterLocking.isLocked(carried)) {
            return;
        }
        AutoSorterLocking.clearRestoreSlot(serverPlayer);
    }
}
