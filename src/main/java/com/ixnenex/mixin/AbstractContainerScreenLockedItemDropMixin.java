/*
 * Mirrors the server-side lock rules in the client's container screen so blocked drops never leave
 * the client, and draws the lock mark on slots. A key press first goes to the lock-toggle input.
 * If that consumes it, the key is reported handled; otherwise the drop key over a hovered locked
 * stack is swallowed with feedback. Throw clicks whose target stack is locked are cancelled before
 * vanilla sends them. A redirect in slot rendering keeps vanilla's decorations and then calls the
 * overlay renderer for the same stack and position.
 */
package com.ixnenex.mixin;

import com.ixnenex.client.AutoSorterLockClientFeedback;
import com.ixnenex.client.AutoSorterLockClientInput;
import com.ixnenex.client.AutoSorterLockOverlayRenderer;
import com.ixnenex.item.AutoSorterLocking;
import com.ixnenex.mixin.accessor.AbstractContainerScreenAccessor;
import com.ixnenex.util.ContainerClickCompat;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractContainerScreen.class)
public abstract class AbstractContainerScreenLockedItemDropMixin {

    /**
     * Setting a return value on a cancellable injection also cancels the rest of vanilla
     * keyPressed, so the key is reported as handled and no drop happens.
     */
    @Inject(
            method = "keyPressed(Lnet/minecraft/client/input/KeyEvent;)Z",
            at = @At("HEAD"),
            cancellable = true
    )
    private void ixnenex$preventLockedScreenDrop(KeyEvent keyEvent, CallbackInfoReturnable<Boolean> cir) {
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) (Object) this;
        // The cast to Object allows the pattern test, and a null player fails it, so without a
        // local player nothing is intercepted.
        if (screen.getMinecraft() == null || !((Object) screen.getMinecraft().player instanceof LocalPlayer player)) {
            return;
        }
        // Toggle the lock on the hovered slot if the key press asks for it
        if (AutoSorterLockClientInput.trySendToggleForKeyPress(screen, keyEvent)) {
            cir.setReturnValue(true);
            return;
        }
        // The hovered slot comes through the accessor interface because the screen does not expose
        // it here.
        Slot hoveredSlot = ((AbstractContainerScreenAccessor) this).ixnenex$getHoveredSlot();
        if (hoveredSlot == null || !hoveredSlot.hasItem()) {
            return;
        }
        InputConstants.Key key = InputConstants.getKey(keyEvent);
        // Only the bound drop key is intercepted, and every other key reaches vanilla.
        if (!screen.getMinecraft().options.keyDrop.isActiveAndMatches(key)) {
            return;
        }
        if (!AutoSorterLocking.isLocked(hoveredSlot.getItem())) {
            return;
        }
        AutoSorterLockClientFeedback.notifyDropBlocked(player, hoveredSlot.getItem());
        cir.setReturnValue(true);
    }

    @Inject(
            method = "slotClicked(Lnet/minecraft/world/inventory/Slot;IILnet/minecraft/world/inventory/ContainerInput;)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void ixnenex$preventLockedMouseDrop(
            Slot slot,
            int slotId,
            int button,
            @Coerce Object clickType,
            CallbackInfo ci
    ) {
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) (Object) this;
        if (screen.getMinecraft() == null || !((Object) screen.getMinecraft().player instanceof LocalPlayer player)) {
            return;
        }
        // Only throw clicks are checked, and pickups and moves of locked stacks still pass.
        if (!ContainerClickCompat.isClickType(clickType, "THROW")) {
            return;
        }
        // A null slot means the click missed every slot, so the stack that would be thrown is the
        // one on the cursor.
        ItemStack targetStack = slot != null ? slot.getItem() : screen.getMenu().getCarried();
        if (!AutoSorterLocking.isLocked(targetStack)) {
            return;
        }
        AutoSorterLockClientFeedback.notifyDropBlocked(player, targetStack);
        ci.cancel();
    }

    /** Each slot's item decorations are followed by the padlock of a locked stack. */
    @Redirect(method = "extractSlot", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;itemDecorations(Lnet/minecraft/client/gui/Font;Lnet/minecraft/world/item/ItemStack;II)V"))
    private void ixnenex$drawLockOverlay(GuiGraphicsExtractor graphics, Font font, ItemStack stack, int x, int y) {
        // The redirected call is made here unchanged, so vanilla decorations still appear. The
        // overlay call comes after it so it draws on top.
        graphics.itemDecorations(font, stack, x, y);
        AutoSorterLockOverlayRenderer.render(graphics, stack, x, y);
    }
}
