// Stand-in for Minecraft 26.1 net.minecraft.tags.ItemTags: the item tags the mod names.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

/**
 * Only these three keys exist; Minecraft declares many more item tags.
 */
public final class ItemTags {
    public static final TagKey<Item> SWORDS = bind("swords");
    public static final TagKey<Item> LANTERNS = bind("lanterns");
    public static final TagKey<Item> FISHES = bind("fishes");

    private ItemTags() {
    }

    private static TagKey<Item> bind(String name) {
        return TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
    }
}
