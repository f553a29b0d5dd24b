/*
 * Changes the enchanting screen when its menu reports advanced enchantment. The item slot is
 * moved, the lapis slot is hidden, and a reroll button is added that opens a selection screen for
 * this menu. Both steps run at the end of init and on every container tick, so they still apply if
 * the menu's flag turns on only after the screen opens. The slot move is done once per init. The
 * button is created once, and then its enabled state is refreshed on every tick.
 */
package com.ixnenex.fabric.mixin;

import com.ixnenex.enchanting.AdvancedEnchantmentMenuAccess;
import com.ixnenex.fabric.client.features.enchanting.AdvancedEnchantingSelectionScreen;
import com.ixnenex.fabric.mixin.accessor.SlotAccessor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.EnchantmentScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EnchantmentScreen.class)
public abstract class EnchantmentScreenMixin extends AbstractContainerScreen<EnchantmentMenu> {

    /**
     * The button's offsets are relative to the screen's leftPos and topPos.
     */
    @Unique
    private static final int ixnenex$buttonX = 7;

    @Unique
    private static final int ixnenex$buttonY = 46;

    @Unique
    private static final int ixnenex$buttonWidth = 46;

    @Unique
    private Button ixnenex$rerollButton;

    @Unique
    private boolean ixnenex$slotsRepositioned;

    protected EnchantmentScreenMixin(EnchantmentMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Inject(method = "init", at = @At("TAIL"))
    private void ixnenex$addRerollButton(CallbackInfo ci) {
        // init also runs when the screen is rebuilt, which drops old widgets, so the references
        // are cleared and the button and layout are set up again.
        this.ixnenex$rerollButton = null;
        this.ixnenex$slotsRepositioned = false;
        ixnenex$ensureSlotPositions();
        ixnenex$ensureRerollButton();
    }

    @Inject(method = "containerTick", at = @At("TAIL"))
    private void ixnenex$addRerollButtonAfterSync(CallbackInfo ci) {
        ixnenex$ensureSlotPositions();
        ixnenex$ensureRerollButton();
    }

    @Unique
    private void ixnenex$ensureSlotPositions() {
        // The one-time flag keeps the slots from being moved again on every tick.
        if (this.ixnenex$slotsRepositioned) return;
        if (!(this.menu instanceof AdvancedEnchantmentMenuAccess access)) return;
        if (!access.ixnenex$isAdvancedEnchantmentEnabled()) return;

        Slot itemSlot = this.menu.getSlot(0);
        ((SlotAccessor) itemSlot).ixnenex$setX(25);
        ((SlotAccessor) itemSlot).ixnenex$setY(22);

        // Moving the lapis slot to -1000 places it far outside the window, so it is neither drawn
        // nor clickable.
        Slot lapisSlot = this.menu.getSlot(1);
        ((SlotAccessor) lapisSlot).ixnenex$setX(-1000);
        ((SlotAccessor) lapisSlot).ixnenex$setY(-1000);

        this.ixnenex$slotsRepositioned = true;
    }

    @Unique
    private void ixnenex$ensureRerollButton() {
        if (!(this.menu instanceof AdvancedEnchantmentMenuAccess access)) return;
        if (!access.ixnenex$isAdvancedEnchantmentEnabled()) return;

        if (this.ixnenex$rerollButton != null) {
            // An existing button only has its enabled state updated, so a second button is never
            // added.
            this.ixnenex$rerollButton.active = ixnenex$canTargetReroll();
            return;
        }

        int x = this.leftPos + ixnenex$buttonX;
        int y = this.topPos + ixnenex$buttonY;
        this.ixnenex$rerollButton = this.addRenderableWidget(Button.builder(
            Component.translatable("gui.ixnenex.advanced_enchanting.reroll_button"),
            button -> Minecraft.getInstance().setScreen(new AdvancedEnchantingSelectionScreen((EnchantmentScreen) (Object) this, this.menu))
        ).bounds(x, y, ixnenex$buttonWidth, Button.DEFAULT_HEIGHT).build());

        this.ixnenex$rerollButton.active = ixnenex$canTargetReroll();
    }

    @Unique
    private boolean ixnenex$canTargetReroll() {
        // The button is enabled only for an item that is not empty, can be enchanted, is not
        // already enchanted, and is not an enchanted book.
        ItemStack stack = this.menu.getSlot(0).getItem();
        return !stack.isEmpty()
            && stack.isEnchantable()
            && !stack.isEnchanted()
            && !stack.is(Items.ENCHANTED_BOOK);
    }
}
