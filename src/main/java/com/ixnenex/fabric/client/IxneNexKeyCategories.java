/*
 * Registers the key mapping category used to group the mod's key bindings, once, when this class
 * loads.
 */
package com.ixnenex.fabric.client;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;

public final class IxneNexKeyCategories {
	public static final KeyMapping.Category ADONERS_TWEAKS = KeyMapping.Category.register(
			Identifier.fromNamespaceAndPath("ixnenex", "adoners_tweaks")
	);

	/**
	 * Holds only a constant, so it is not meant to be instantiated.
	 */
	private IxneNexKeyCategories() {
	}
}
