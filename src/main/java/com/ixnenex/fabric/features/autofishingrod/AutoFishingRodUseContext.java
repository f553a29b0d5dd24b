/*
 * Carries the state of one auto fishing rod use on the server: the level, the player and nearby
 * containers with their squared distances. Only extrasAdded can change after construction, and it
 * starts false.
 */
package com.ixnenex.fabric.features.autofishingrod;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;

public final class AutoFishingRodUseContext {
	public final ServerLevel world;
	public final ServerPlayer player;

	// Nearby inventories together with their squared distance.
	public final List<InventoryDistance> containers;

	public final boolean usedItemIsAutoRod;

	public boolean extrasAdded;

	public AutoFishingRodUseContext(ServerLevel world, ServerPlayer player, List<InventoryDistance> containers) {
		this.world = world;
		this.player = player;
		this.containers = containers;
		// The only constructor always sets this to true.
		this.usedItemIsAutoRod = true;
		this.extrasAdded = false;
	}

	public record InventoryDistance(Container inventory, double distanceSquared) {
	}
}
