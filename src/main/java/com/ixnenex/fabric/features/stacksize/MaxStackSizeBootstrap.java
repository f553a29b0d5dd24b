/*
 * Exposes a static init entry point that does nothing, and its private constructor blocks
 * instantiation.
 */
package com.ixnenex.fabric.features.stacksize;

public final class MaxStackSizeBootstrap {

	private MaxStackSizeBootstrap() {
	}

	public static void init() {
		// Intentionally empty.
	}
}
