/*
 * Cancels creative-inventory slot clicks that would throw away an item locked by the auto sorter,
 * and tells the player why the drop was blocked. A click counts as a throw when its type is THROW,
 * or when it is a PICKUP outside the window. The item checked is the clicked slot's item if there
 * is one, otherwise the stack on the cursor.
 */
package com.ixnenex.fabric.mixin;

import com.ixnenex.fabric.client.features.autosorter.AutoSorterLockClientFeedback;
import com.ixnenex.fabric.features.autosorter.AutoSorterLocking;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CreativeModeInventoryScreen.class)
public abstract class CreativeInventoryScreenLockedItemDropMixin {

    @Inject(method = "slotClicked", at = @At("HEAD"), cancellable = true)
    private void ixnenex$preventLockedCreativeDrop(
            @Nullable Slot slot,
            int slotId,
            int button,
            @Coerce Object clickType,
            CallbackInfo ci
    ) {
        Minecraft client = Minecraft.getInstance();
        // Without a local player there is no one to notify, so the click goes through unchanged.
        if (client.player == null) {
            return;
        }

        // The click type arrives as a plain Object and is matched by its string form.
        boolean throwAction = ixnenex$isClickType(clickType, "THROW")
            || (slotId == AbstractContainerMenu.SLOT_CLICKED_OUTSIDE && ixnenex$isClickType(clickType, "PICKUP"));
        if (!throwAction) {
            return;
        }

        CreativeModeInventoryScreen screen = (CreativeModeInventoryScreen) (Object) this;
        // For example, a PICKUP outside the window has no slot item, so the carried stack is the
        // one tested.
        ItemStack targetStack = slot != null && slot.hasItem()
            ? slot.getItem()
            : screen.getMenu().getCarried();

        if (!AutoSorterLocking.isLocked(targetStack)) {
            return;
        }

        AutoSorterLockClientFeedback.notifyDropBlocked(client.player, targetStack);
        ci.cancel();
    }

    /**
     * A null click type never matches.
     */
    private static boolean ixnenex$isClickType(Object clickType, String expected) {
        return clickType != null && expected.equals(String.valueOf(clickType));
    }
}
