package com.ixnenex.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * Only resource keys live here. The enchantments themselves are data-driven and are looked up
 * through these "ixnenex:" ids at runtime.
 */
public final class ModEnchantments {
    private ModEnchantments() {
    }

    public static final ResourceKey<Enchantment> SHOCKWAVE =
        ResourceKey.create(Registries.ENCHANTMENT, Identifier.fromNamespaceAndPath("ixnenex", "shockwave"));

    public static final ResourceKey<Enchantment> AUTO_GUARD =
        ResourceKey.create(Registries.ENCHANTMENT, Identifier.fromNamespaceAndPath("ixnenex", "auto_guard"));

    public static final ResourceKey<Enchantment> REFLECTION =
        ResourceKey.create(Registries.ENCHANTMENT, Identifier.fromNamespaceAndPath("ixnenex", "reflection"));
}
