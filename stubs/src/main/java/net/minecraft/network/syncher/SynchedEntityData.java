// Stand-in for Minecraft 26.1 net.minecraft.network.syncher.SynchedEntityData: an entity's synced values, with dirty tracking.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ID_POOL = new HashMap<>();

    private final Object entity;
    private final DataItem<?>[] itemsById;
    private boolean isDirty;

    private SynchedEntityData(Object entity, DataItem<?>[] itemsById) {
        this.entity = entity;
        this.itemsById = itemsById;
    }

    /** A new id for {@code clazz}: one past the last id defined by it or its nearest superclass that defined any. */
    public static <T> EntityDataAccessor<T> defineId(Class<?> clazz, EntityDataSerializer<T> serializer) {
        synchronized (ID_POOL) {
            int id;
            if (ID_POOL.containsKey(clazz)) {
                id = ID_POOL.get(clazz) + 1;
            } else {
                int parent = -1;
                for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
                    if (ID_POOL.containsKey(c)) {
                        parent = ID_POOL.get(c);
                        break;
                    }
                }
                id = parent + 1;
            }
            if (id > 254) {
                throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
            }
            ID_POOL.put(clazz, id);
            return serializer.createAccessor(id);
        }
    }

    private <T> DataItem<T> getItem(EntityDataAccessor<T> accessor) {
        int id = accessor.id();
        if (id < 0 || id >= itemsById.length || itemsById[id] == null) {
            throw new IllegalArgumentException("Data value id " + id + " was not defined for " + entity.getClass().getName());
        }
        @SuppressWarnings("unchecked")
        DataItem<T> item = (DataItem<T>) itemsById[id];
        return item;
    }

    public <T> T get(EntityDataAccessor<T> accessor) {
        return getItem(accessor).value;
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        set(accessor, value, false);
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value, boolean force) {
        DataItem<T> item = getItem(accessor);
        if (force || !Objects.equals(value, item.value)) {
            item.value = value;
            item.dirty = true;
            isDirty = true;
            if (entity instanceof SyncedDataHolder holder) {
                holder.onSyncedDataUpdated(accessor);
            }
        }
    }

    public static class DataItem<T> {
        final EntityDataAccessor<T> accessor;
        T value;
        private final T initialValue;
        private boolean dirty;

        public DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.initialValue = value;
            this.value = value;
        }
    }

    public record DataValue<T>(int id, EntityDataSerializer<T> serializer, T value) {
    }

    public static class Builder {
        private final Object entity;
        private final List<DataItem<?>> items = new ArrayList<>();

        public Builder(SyncedDataHolder entity) {
            this.entity = entity;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            int id = accessor.id();
            if (id > 254) {
                throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
            }
            while (items.size() <= id) {
                items.add(null);
            }
            if (items.get(id) != null) {
                throw new IllegalArgumentException("Duplicate id value for " + id + "!");
            }
            items.set(id, new DataItem<>(accessor, value));
            return this;
        }

        /**
         * Ids never passed to define stay null in the array and fail only later in get or set,
         * unlike the game, whose build throws when any id counted for the entity's class was not
         * defined.
         */
        public SynchedEntityData build() {
            return new SynchedEntityData(entity, items.toArray(new DataItem<?>[0]));
        }
    }
}
