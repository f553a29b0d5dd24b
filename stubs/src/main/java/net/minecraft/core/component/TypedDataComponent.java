// Stand-in for Minecraft 26.1 net.minecraft.core.component.TypedDataComponent: a component type with its value.
package net.minecraft.core.component;

public record TypedDataComponent<T>(DataComponentType<T> type, T value) {
    @SuppressWarnings("unchecked")
    static <T> TypedDataComponent<T> of(DataComponentType<T> type, Object value) {
        return new TypedDataComponent<>(type, (T) value);
    }

    @Override
    public String toString() {
        return type + "=>" + value;
    }
}
