// Stand-in for Fabric API's item-api-v1 implementation: applies DefaultItemComponentEvents.MODIFY to the item registry.
package net.fabricmc.fabric.impl.item;

import net.fabricmc.fabric.api.item.v1.DefaultItemComponentEvents;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;

public final class DefaultItemComponentsImpl {
    private DefaultItemComponentsImpl() {}

    /**
     * Fires MODIFY once. Each context.modify call runs over every registered item in registry order: the
     * predicate is tested, and an accepted item's default components are rebuilt by the consumer through
     * Item.modifyDefaultComponents (a builder holding Item.components(), then built back into the item).
     */
    public static void apply(HolderLookup.Provider registries) {
        DefaultItemComponentEvents.MODIFY.invoker().modify((predicate, consumer) ->
            BuiltInRegistries.ITEM.forEach(item -> {
                if (predicate.test(item)) {
                    item.modifyDefaultComponents(builder -> consumer.modify(builder, registries, item));
                }
            }));
    }
}
