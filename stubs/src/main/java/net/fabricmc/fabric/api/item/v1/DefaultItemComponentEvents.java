// Stand-in for Fabric API net.fabricmc.fabric.api.item.v1.DefaultItemComponentEvents (item-api-v1).
package net.fabricmc.fabric.api.item.v1;

import java.util.function.Predicate;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.world.item.Item;

/** Fired once after the entry points; the changes are applied to each registered item's default components. */
public final class DefaultItemComponentEvents {
    private DefaultItemComponentEvents() {}

    public static final Event<ModifyCallback> MODIFY = EventFactory.createArrayBacked(ModifyCallback.class, listeners -> context -> {
        for (ModifyCallback listener : listeners) {
            listener.modify(context);
        }
    });

    @FunctionalInterface
    public interface ModifyCallback {
        void modify(ModifyContext context);
    }

    public interface ModifyContext {
        /** For every registered item the predicate accepts, the consumer edits a builder holding its default components. */
        void modify(Predicate<Item> itemPredicate, ModifyConsumer consumer);
    }

    @FunctionalInterface
    public interface ModifyConsumer {
        void modify(DataComponentMap.Builder builder, HolderLookup.Provider registries, Item item);
    }
}
