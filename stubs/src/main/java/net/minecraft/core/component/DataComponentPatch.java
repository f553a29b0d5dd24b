// Stand-in for Minecraft 26.1 net.minecraft.core.component.DataComponentPatch: components set or removed relative to a prototype.
package net.minecraft.core.component;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());

    /** type -> Optional.of(value) when set, Optional.empty() when removed. */
    private final Map<DataComponentType<?>, Optional<?>> map;

    DataComponentPatch(Map<DataComponentType<?>, Optional<?>> map) {
        this.map = Collections.unmodifiableMap(new LinkedHashMap<>(map));
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Optional.of(value) if set, Optional.empty() if removed, null if the patch does not touch the type. */
    @SuppressWarnings("unchecked")
    public <T> Optional<? extends T> get(DataComponentType<? extends T> type) {
        return (Optional<? extends T>) map.get(type);
    }

    public Set<Map.Entry<DataComponentType<?>, Optional<?>>> entrySet() {
        return map.entrySet();
    }

    public int size() {
        return map.size();
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public DataComponentPatch forget(java.util.function.Predicate<DataComponentType<?>> predicate) {
        Map<DataComponentType<?>, Optional<?>> out = new LinkedHashMap<>(map);
        out.keySet().removeIf(predicate);
        return new DataComponentPatch(out);
    }

    public SplitResult split() {
        DataComponentMap.Builder added = DataComponentMap.builder();
        java.util.Set<DataComponentType<?>> removed = new java.util.LinkedHashSet<>();
        for (Map.Entry<DataComponentType<?>, Optional<?>> e : map.entrySet()) {
            if (e.getValue().isPresent()) {
                putUnchecked(added, e.getKey(), e.getValue().get());
            } else {
                removed.add(e.getKey());
            }
        }
        return new SplitResult(added.build(), removed);
    }

    @SuppressWarnings("unchecked")
    private static <T> void putUnchecked(DataComponentMap.Builder builder, DataComponentType<T> type, Object value) {
        builder.set(type, (T) value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataComponentPatch other && map.equals(other.map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public String toString() {
        return "DataComponentPatch" + map;
    }

    public record SplitResult(DataComponentMap added, Set<DataComponentType<?>> removed) {
    }

    public static class Builder {
        private final Map<DataComponentType<?>, Optional<?>> map = new LinkedHashMap<>();

        Builder() {
        }

        public <T> Builder set(DataComponentType<T> type, T value) {
            map.put(type, Optional.of(value));
            return this;
        }

        public <T> Builder remove(DataComponentType<T> type) {
            map.put(type, Optional.empty());
            return this;
        }

        public <T> Builder set(TypedDataComponent<T> component) {
            return set(component.type(), component.value());
        }

        public DataComponentPatch build() {
            return map.isEmpty() ? EMPTY : new DataComponentPatch(map);
        }
    }
}
