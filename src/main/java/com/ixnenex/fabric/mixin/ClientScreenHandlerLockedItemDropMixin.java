package com.ixnenex.fabric.mixin;

import com.ixnenex.fabric.client.features.autosorter.AutoSorterLockClientFeedback;
import com.ixnenex.fabric.features.autosorter.AutoSorterLocking;

import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1703.class)
public abstract class ClientScreenHandlerLockedItemDropMixin {

	@Shadow
	@Final
	protected class_2371<class_1735> field_7761;

	@Shadow
	public abstract class_1799 method_34255();

	/**
	 * This is the same check as the clickSlot hook, applied at the head of onSlotClick on any
	 * handler.
	 */
	@Inject(
			method = "onSlotClick(IILnet/minecraft/screen/slot/SlotActionType;Lnet/minecraft/entity/player/PlayerEntity;)V",
			at = @At("HEAD"),
			cancellable = true
	)
	private void ixnenex$preventLockedStackDropClient(
			int slotIndex,
			int button,
			class_1713 actionType,
			class_1657 player,
			CallbackInfo ci
	) {
		// Only class_746 players are blocked; every other player passes through unchanged.
		if (!(player instanceof class_746 clientPlayer)) {
			return;
		}

		if (actionType != class_1713.field_7795) {
			return;
		}

		// The bounds check keeps get() from throwing on negative or too-large indices.
		if (slotIndex < 0 || slotIndex >= this.field_7761.size()) {
			return;
		}

		class_1735 slot = this.field_7761.get(slotIndex);
		if (!AutoSorterLocking.isLocked(slot.method_7677())) {
			return;
		}

		// Feedback is sent before cancelling, with the stack that was locked.
		AutoSorterLockClientFeedback.notifyDropBlocked(clientPlayer, slot.method_7677());

		ci.cancel();
	}
}
