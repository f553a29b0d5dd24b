// Stand-in for NeoForge 26.1 net.neoforged.neoforge.event.ModifyDefaultComponentsEvent: mods change items' default data components.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Listeners queue changes; {@link #apply()} runs them, in order, on every registered item: an item the predicate
 * accepts gets its default components rebuilt through the builder (Item.modifyDefaultComponents).
 */
public class ModifyDefaultComponentsEvent extends Event implements IModBusEvent {
    private record Modifier(BiPredicate<Item, DataComponentMap> predicate, Consumer<DataComponentMap.Builder> patch) {}

    private final List<Modifier> modifiers = new ArrayList<>();

    public ModifyDefaultComponentsEvent() {
    }

    /** The predicate sees each item with its current default components. */
    public void modifyMatching(BiPredicate<Item, DataComponentMap> predicate, Consumer<DataComponentMap.Builder> patch) {
        modifiers.add(new Modifier(predicate, patch));
    }

    /** Called by the loader after the event was posted. */
    public void apply() {
        for (Modifier modifier : modifiers) {
            for (Item item : BuiltInRegistries.ITEM) {
                if (modifier.predicate().test(item, item.components())) {
                    item.modifyDefaultComponents(modifier.patch());
                }
            }
        }
    }
}
