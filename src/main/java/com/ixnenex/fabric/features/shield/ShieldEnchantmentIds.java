package com.ixnenex.fabric.features.shield;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * Scope: local constants for Shield enchantment registry keys.
 */
public final class ShieldEnchantmentIds {

    /**
     * These ids name the enchantments in the ixnenex namespace. Changing a path changes the
     * key, and lookups would no longer match enchantments stored under the old id.
     */
    public static final Identifier AUTO_GUARD_ENCHANTMENT_ID = Identifier.fromNamespaceAndPath("ixnenex", "auto_guard");
    /**
     * The ResourceKey ties the id to the enchantment registry for registry lookups.
     */
    public static final ResourceKey<Enchantment> AUTO_GUARD_ENCHANTMENT_KEY = ResourceKey.create(Registries.ENCHANTMENT, AUTO_GUARD_ENCHANTMENT_ID);

    public static final Identifier REFLECTION_ENCHANTMENT_ID = Identifier.fromNamespaceAndPath("ixnenex", "reflection");
    public static final ResourceKey<Enchantment> REFLECTION_ENCHANTMENT_KEY = ResourceKey.create(Registries.ENCHANTMENT, REFLECTION_ENCHANTMENT_ID);

    private ShieldEnchantmentIds() {
    }
}
