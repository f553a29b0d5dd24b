// Stand-in for NeoForge 26.1 net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent: mods add stacks to a tab being built.
package net.neoforged.neoforge.event;

import java.util.function.Consumer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class BuildCreativeModeTabContentsEvent extends Event implements IModBusEvent {
    private final ResourceKey<CreativeModeTab> tabKey;
    /**
     * This stub keeps the tab but never reads it; NeoForge's event returns it from getTab().
     */
    private final CreativeModeTab tab;
    private final Consumer<ItemStack> output;

    /** {@code output} receives each stack after the tab's own entries. */
    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey, CreativeModeTab tab, Consumer<ItemStack> output) {
        this.tabKey = tabKey;
        this.tab = tab;
        this.output = output;
    }

    public ResourceKey<CreativeModeTab> getTabKey() {
        return tabKey;
    }

    public void accept(ItemStack stack) {
        if (stack.isEmpty()) {
            throw new IllegalArgumentException("Cannot add an empty stack to creative tab " + tabKey);
        }
        output.accept(stack);
    }

    public void accept(ItemLike item) {
        accept(new ItemStack(item));
    }
}
