/*
 * Holds the namespaced identifier of the shockwave enchantment and the registry key built from it,
 * which SwordWaveHandler uses to find the enchantment in a level's enchantment registry.
 */
package com.ixnenex.fabric.features.shockwave;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantment;

public final class ShockwaveIds {

	private ShockwaveIds() {}

	public static final Identifier SHOCKWAVE_ENCHANTMENT_ID =
			Identifier.fromNamespaceAndPath("ixnenex", "shockwave");

	public static final ResourceKey<Enchantment> SHOCKWAVE_ENCHANTMENT_KEY =
			ResourceKey.create(Registries.ENCHANTMENT, SHOCKWAVE_ENCHANTMENT_ID);
}
