/*
 * In advanced enchanting mode, rearranges the enchanting screen and adds a reroll button that
 * opens a selection screen. Both init and every container tick call the two ensure methods, so a
 * menu whose advanced flag turns true after the screen opens is still set up on a later tick.
 * Slots are moved once per init, guarded by a flag. The button is created once, and on each tick
 * its active state is refreshed from the item in slot 0.
 */
package com.ixnenex.mixin;

import com.ixnenex.client.AdvancedEnchantingSelectionScreen;
import com.ixnenex.enchanting.AdvancedEnchantmentMenuAccess;
import com.ixnenex.mixin.accessor.SlotAccessor;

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
	@Unique
	private static final int ixnenex$buttonX = 7;

	@Unique
	private static final int ixnenex$buttonY = 46;

	@Unique
	private static final int ixnenex$buttonWidth = 46;

	@Unique
	private Button ixnenex$rerollButton;

	/**
	 * Set once the slots are moved; init clears it along with the button reference so both are
	 * rebuilt.
	 */
	@Unique
	private boolean ixnenex$slotsRepositioned;

	protected EnchantmentScreenMixin(EnchantmentMenu menu, Inventory inventory, Component title) {
		super(menu, inventory, title);
	}

	@Inject(method = "init", at = @At("TAIL"))
	private void ixnenex$addRerollButton(CallbackInfo ci) {
		ixnenex$rerollButton = null;
		ixnenex$slotsRepositioned = false;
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
		if (ixnenex$slotsRepositioned) {
			return;
		}
		// Without advanced mode the vanilla layout stays and the flag stays false, so a later tick
		// checks again.
		if (!(this.menu instanceof AdvancedEnchantmentMenuAccess access) || !access.ixnenex$isAdvancedEnchantmentEnabled()) {
			return;
		}

		// Slot 0 moves to (25, 22), and slot 1 goes to -1000 on both axes, which puts it outside
		// the visible screen.
		Slot itemSlot = this.menu.getSlot(0);
		((SlotAccessor) itemSlot).ixnenex$setX(25);
		((SlotAccessor) itemSlot).ixnenex$setY(22);

		// Move the lapis slot off-screen
		Slot lapisSlot = this.menu.getSlot(1);
		((SlotAccessor) lapisSlot).ixnenex$setX(-1000);
		((SlotAccessor) lapisSlot).ixnenex$setY(-1000);

		ixnenex$slotsRepositioned = true;
	}

	@Unique
	private void ixnenex$ensureRerollButton() {
		if (!(this.menu instanceof AdvancedEnchantmentMenuAccess access) || !access.ixnenex$isAdvancedEnchantmentEnabled()) {
			return;
		}

		// Once the button exists, each tick only refreshes whether it can be pressed.
		if (ixnenex$rerollButton != null) {
			ixnenex$rerollButton.active = ixnenex$canTargetReroll();
			return;
		}

		// The position is fixed relative to leftPos and topPos when the button is built.
		int x = this.leftPos + ixnenex$buttonX;
		int y = this.topPos + ixnenex$buttonY;
		// Pressing the button opens the selection screen and passes it this screen and the menu.
		ixnenex$rerollButton = Button.builder(Component.translatable("gui.ixnenex.advanced_enchanting.reroll_button"), button -> Minecraft.getInstance().setScreenAndShow(new AdvancedEnchantingSelectionScreen((EnchantmentScreen) (Object) this, this.menu))).bounds(x, y, ixnenex$buttonWidth, Button.DEFAULT_HEIGHT).build();
		ixnenex$rerollButton.active = ixnenex$canTargetReroll();
		this.addRenderableWidget(ixnenex$rerollButton);
	}

	@Unique
	private boolean ixnenex$canTargetReroll() {
		ItemStack stack = this.menu.getSlot(0).getItem();
		// Reroll needs a non-empty, enchantable stack that is not already enchanted and is not an
		// enchanted book.
		return !stack.isEmpty() && stack.isEnchantable() && !stack.isEnchanted() && !stack.is(Items.ENCHANTED_BOOK);
	}
}
