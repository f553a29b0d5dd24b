/*
 * Client-side guards on container screens for stacks locked by the auto sorter. Key presses go
 * first to the lock toggle handler, and a press it uses is reported as handled. If the toggle does
 * not use the key, the drop key over a locked stack and THROW clicks on a locked slot or carried
 * stack are blocked, and the player is told. Every slot also draws the padlock overlay after its
 * vanilla decorations.
 */
package com.ixnenex.fabric.mixin;

import com.ixnenex.fabric.client.features.autosorter.AutoSorterLockClientFeedback;
import com.ixnenex.fabric.client.features.autosorter.AutoSorterLockClientInput;
import com.ixnenex.fabric.client.features.autosorter.AutoSorterLockOverlayRenderer;
import com.ixnenex.fabric.features.autosorter.AutoSorterLocking;
import com.ixnenex.fabric.mixin.accessor.HandledScreenAccessor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractContainerScreen.class)
public abstract class HandledScreenLockedItemDropMixin {
    @Inject(method = "keyPressed(Lnet/minecraft/client/input/KeyEvent;)Z", at = @At("HEAD"), cancellable = true)
    private void ixnenex$preventLockedScreenDrop(KeyEvent keyEvent, CallbackInfoReturnable<Boolean> cir) {
        Minecraft minecraft = Minecraft.getInstance();
        // Without a local player there is nothing to guard, so vanilla handling runs.
        if (!((Object) minecraft.player instanceof LocalPlayer player)) {
            return;
        }

        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) (Object) this;
        // The toggle check comes before the hover and drop-key checks, so a toggle key is used
        // even when no item is hovered.
        if (AutoSorterLockClientInput.trySendToggleForKeyPress(screen, keyEvent)) {
            cir.setReturnValue(true);
            return;
        }

        Slot hoveredSlot = ((HandledScreenAccessor) this).ixnenex$getHoveredSlot();
        if (hoveredSlot == null || !hoveredSlot.hasItem()) {
            return;
        }

        if (!minecraft.options.keyDrop.matches(keyEvent)) {
            return;
        }

        ItemStack stack = hoveredSlot.getItem();
        if (!AutoSorterLocking.isLocked(stack)) {
            return;
        }

        AutoSorterLockClientFeedback.notifyDropBlocked(player, stack);
        // Reporting the key as handled stops vanilla from sending the drop.
        cir.setReturnValue(true);
    }

    @Inject(method = "slotClicked", at = @At("HEAD"), cancellable = true)
    private void ixnenex$preventLockedMouseDrop(@Nullable Slot slot, int slotId, int button, @Coerce Object clickType, CallbackInfo ci) {
        Minecraft minecraft = Minecraft.getInstance();
        if (!((Object) minecraft.player instanceof LocalPlayer player)) {
            return;
        }

        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) (Object) this;
        if (!ixnenex$isClickType(clickType, "THROW")) {
            return;
        }

        // A null slot means a click outside the slots, so the stack on the cursor is the one that
        // would be thrown.
        ItemStack targetStack = slot != null ? slot.getItem() : screen.getMenu().getCarried();
        if (!AutoSorterLocking.isLocked(targetStack)) {
            return;
        }

        AutoSorterLockClientFeedback.notifyDropBlocked(player, targetStack);
        ci.cancel();
    }

    private static boolean ixnenex$isClickType(Object clickType, String expected) {
        // Compares the click type's string form with the expected name; null never matches.
        return clickType != null && expected.equals(String.valueOf(clickType));
    }

    /** Each slot's item decorations are followed by the padlock of a locked stack. */
    @Redirect(method = "extractSlot", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;itemDecorations(Lnet/minecraft/client/gui/Font;Lnet/minecraft/world/item/ItemStack;II)V"))
    private void ixnenex$drawLockOverlay(GuiGraphicsExtractor graphics, Font font, ItemStack stack, int x, int y) {
        // Vanilla decorations come first, so the overlay is drawn after the count and durability
        // bar.
        graphics.itemDecorations(font, stack, x, y);
        AutoSorterLockOverlayRenderer.render(graphics, stack, x, y);
    }
}
