package com.ixnenex.fabric.client.features.shockwave;

import com.ixnenex.fabric.network.payload.SwordWaveC2SPayload;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.HitResult;

import org.lwjgl.glfw.GLFW;

/**
 * Fires a sword-wave request on the press edge of attack input, at most once per game tick.
 */
public final class SwordWaveClientInput {
	private static boolean lastLeftMouseDown;
	private static boolean lastAttackKeyDown;
	private static long lastSentTick = Long.MIN_VALUE;

	private SwordWaveClientInput() {}

	public static void register() {
		ClientTickEvents.START_CLIENT_TICK.register(SwordWaveClientInput::onClientTick);
	}

	private static void onClientTick(Minecraft mc) {
		// Resetting the flags to false means a button still held when the world goes away counts
		// as a fresh press on the next tick.
		if (mc == null || mc.player == null || mc.level == null) {
			lastLeftMouseDown = false;
			lastAttackKeyDown = false;
			return;
		}

		// The left button's state is kept and attack counts as held, so a button still held when a
		// screen closes is no fresh press on the next tick.
		if (mc.screen != null) {
			lastLeftMouseDown = GLFW.glfwGetMouseButton(mc.getWindow().handle(), GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
			lastAttackKeyDown = true;
			return;
		}

		final long windowHandle = mc.getWindow().handle();
		boolean leftDown = GLFW.glfwGetMouseButton(windowHandle, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
		boolean attackDown = mc.options.keyAttack.isDown();
		// Either the raw left mouse button or the bound attack key starting a press counts;
		// holding either one never repeats.
		boolean edge = (leftDown && !lastLeftMouseDown) || (attackDown && !lastAttackKeyDown);

		lastLeftMouseDown = leftDown;
		lastAttackKeyDown = attackDown;

		if (!edge) {
			return;
		}

		trySendSwordWave(mc);
	}

	private static void trySendSwordWave(Minecraft mc) {
		// Mining or aiming at a block suppresses the wave, so breaking blocks does not also send
		// one.
		if (mc.gameMode != null && mc.gameMode.isDestroying()) {
			return;
		}
		if (mc.hitResult != null && mc.hitResult.getType() == HitResult.Type.BLOCK) {
			return;
		}

		LocalPlayer player = mc.player;
		ItemStack stack = player.getMainHandItem();
		if (stack.isEmpty() || !stack.is(ItemTags.SWORDS)) {
			return;
		}

		// Starting from Long.MIN_VALUE lets the first edge through; after that, a second send in
		// the same game tick is dropped.
		long tick = player.level().getGameTime();
		if (tick == lastSentTick) {
			return;
		}
		lastSentTick = tick;

		ClientPlayNetworking.send(new SwordWaveC2SPayload(player.getYRot(), player.getXRot()));
	}
}
