// Stand-in for Fabric API net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTabOutput: appends to a tab being built.
package net.fabricmc.fabric.api.creativetab.v1;

import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class FabricCreativeModeTabOutput {
    private final Consumer<ItemStack> output;

    /** {@code output} is the tab's own list of display items, as handed over by the game. */
    public FabricCreativeModeTabOutput(Consumer<ItemStack> output) {
        this.output = output;
    }

    public void accept(ItemLike item) {
        accept(new ItemStack(item));
    }

    public void accept(ItemStack stack) {
        output.accept(stack);
    }
}
