/*
 * Every client tick, shows the custom name of the category chest under the crosshair in the
 * overlay message area, and clears it when the player looks away. Three static fields remember the
 * last block position, the last name shown and the player tick it was shown. These stop the same
 * block from being re-checked within 5 ticks and the same name from being resent within 10.
 * Nothing happens while any screen is open.
 */
package com.ixnenex.client;

import com.ixnenex.blockentity.CategoryChestBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = "ixnenex", value = Dist.CLIENT)
public final class CategoryChestHoverPopup {

	private CategoryChestHoverPopup() {}

	/**
	 * Shared state across ticks; it is reset to null and 0 whenever no name is on display.
	 */
	private static BlockPos lastPos = null;
	private static String lastName = null;
	private static int lastShownTick = 0;

	@SubscribeEvent
	public static void onClientTickPost(ClientTickEvent.Post event) {
		Minecraft mc = Minecraft.getInstance();

		// Only when in a world
		if (mc.level == null || mc.player == null) return;

		// Do NOT show popups over inventories
		if (mc.gui.screen() != null) return;

		HitResult hit = mc.hitResult;
		// Both misses and entity hits count as not looking at a block.
		if (!(hit instanceof BlockHitResult bhr) || hit.getType() != HitResult.Type.BLOCK) {
			// Clear if we stop looking at something
			if (lastName != null) {
				// The overlay is cleared only if this class showed a name, so other overlay
				// messages are not wiped every tick.
				mc.gui.hud.setOverlayMessage(Component.empty(), true);
			}
			lastPos = null;
			lastName = null;
			lastShownTick = 0;
			return;
		}

		BlockPos pos = bhr.getBlockPos();

		// Avoid spamming when staying on the same block
		if (lastPos != null && lastPos.equals(pos)) {
			// Skip if something was shown within the last 5 ticks
			if (mc.player.tickCount - lastShownTick < 5) return;
		}

		// Reaching this point on the same block means at least 5 ticks have passed since
		// lastShownTick; after a reset that value is 0, so the block is checked again right away.
		BlockEntity be = mc.level.getBlockEntity(pos);
		if (!(be instanceof CategoryChestBlockEntity chest)) {
			if (lastName != null) {
				mc.gui.hud.setOverlayMessage(Component.empty(), true);
			}
			lastPos = pos;
			lastName = null;
			lastShownTick = 0;
			return;
		}

		Component nameComponent = chest.getCustomName(); // null if unnamed
		String name = nameComponent != null ? nameComponent.getString() : null;

		// Unnamed chests and chests with blank names are handled like blocks that are not category
		// chests.
		if (nameComponent == null || name == null || name.isBlank()) {
			if (lastName != null) {
				mc.gui.hud.setOverlayMessage(Component.empty(), true);
			}
			lastPos = pos;
			lastName = null;
			lastShownTick = 0;
			return;
		}

		// Same name shown recently: don't spam
		if (name.equals(lastName) && mc.player.tickCount - lastShownTick < 10) {
			// Only the position is updated, and lastShownTick keeps the time of the last send, so
			// the same name is sent again once 10 ticks have passed; for example, a name shown at
			// tick 100 is resent from tick 110 while the player keeps looking.
			lastPos = pos;
			return;
		}

		mc.gui.hud.setOverlayMessage(nameComponent, true);
		lastPos = pos;
		lastName = name;
		lastShownTick = mc.player.tickCount;
	}
}
