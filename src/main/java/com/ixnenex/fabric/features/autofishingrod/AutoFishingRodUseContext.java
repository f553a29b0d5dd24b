package com.ixnenex.fabric.features.autofishingrod;

import java.util.List;

import net.minecraft.class_1263;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Holds the state of one use; only extrasAdded can change after construction.
 */
public final class AutoFishingRodUseContext {
	public final class_3218 world;
	public final class_3222 player;

	// Nearby inventories together with their squared distance.
	public final List<InventoryDistance> containers;

	public final boolean usedItemIsAutoRod;

	public boolean extrasAdded;

	public AutoFishingRodUseContext(class_3218 world, class_3222 player, List<InventoryDistance> containers) {
		this.world = world;
		this.player = player;
		this.containers = containers;
		// Every instance built here reports true, and extrasAdded starts false.
		this.usedItemIsAutoRod = true;
		this.extrasAdded = false;
	}

	public record InventoryDistance(class_1263 inventory, double distanceSquared) {
	}
}
