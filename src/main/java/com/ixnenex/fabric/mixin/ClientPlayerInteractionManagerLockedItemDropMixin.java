package com.ixnenex.fabric.mixin;

import com.ixnenex.fabric.client.features.autosorter.AutoSorterLockClientFeedback;
import com.ixnenex.fabric.features.autosorter.AutoSorterLocking;

import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_636;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_636.class)
public abstract class ClientPlayerInteractionManagerLockedItemDropMixin {

	/**
	 * Runs before clickSlot. Cancelling stops the whole click, so this only happens for one action
	 * type on a locked stack.
	 */
	@Inject(
			method = "clickSlot(IIILnet/minecraft/screen/slot/SlotActionType;Lnet/minecraft/entity/player/PlayerEntity;)V",
			at = @At("HEAD"),
			cancellable = true
	)
	private void ixnenex$preventLockedInventoryDrop(
			int syncId,
			int slotId,
			int button,
			class_1713 actionType,
			class_1657 player,
			CallbackInfo ci
	) {
		if (!(player instanceof class_746 clientPlayer)) {
			return;
		}
		class_1703 handler = player.field_7512;
		// Clicks for another sync id are left alone, so the slot list below matches the click.
		if (syncId != handler.field_7763) {
			return;
		}

		if (actionType != class_1713.field_7795) {
			return;
		}

		// Negative or too-large ids pass through, since get() would throw on them.
		if (slotId < 0 || slotId >= handler.field_7761.size()) {
			return;
		}

		class_1735 slot = handler.field_7761.get(slotId);
		if (!AutoSorterLocking.isLocked(slot.method_7677())) {
			return;
		}

		AutoSorterLockClientFeedback.notifyDropBlocked(clientPlayer, slot.method_7677());

		ci.cancel();
	}
}
