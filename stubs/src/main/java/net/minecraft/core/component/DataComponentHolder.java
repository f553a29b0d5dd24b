// Stand-in for Minecraft 26.1 net.minecraft.core.component.DataComponentHolder: something that carries a component map (ItemStack).
package net.minecraft.core.component;

public interface DataComponentHolder extends DataComponentGetter {
    DataComponentMap getComponents();

    @Override
    default <T> T get(DataComponentType<? extends T> type) {
        return getComponents().get(type);
    }
}
