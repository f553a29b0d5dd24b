// Stand-in for Minecraft 26.1 net.minecraft.network.syncher.SynchedEntityData: an entity's synced values, with dirty tracking.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.network.RegistryFriendlyByteBuf;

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

    public boolean has(EntityDataAccessor<?> accessor) {
        int id = accessor.id();
        return id >= 0 && id < itemsById.length && itemsById[id] != null;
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

    public boolean isDirty() {
        return isDirty;
    }

    /** The changed values since the last pack (copies), clearing the dirty flags; null when nothing changed. */
    public List<DataValue<?>> packDirty() {
        if (!isDirty) {
            return null;
        }
        List<DataValue<?>> out = new ArrayList<>();
        for (DataItem<?> item : itemsById) {
            if (item != null && item.dirty) {
                item.dirty = false;
                out.add(item.value());
            }
        }
        isDirty = false;
        return out;
    }

    /** Values that differ from their defaults (copies), or null when none do. */
    public List<DataValue<?>> getNonDefaultValues() {
        List<DataValue<?>> out = null;
        for (DataItem<?> item : itemsById) {
            if (item != null && !item.isSetToDefault()) {
                if (out == null) {
                    out = new ArrayList<>();
                }
                out.add(item.value());
            }
        }
        return out;
    }

    /** Applies values received from the other side, then tells the entity. */
    public void assignValues(List<DataValue<?>> values) {
        for (DataValue<?> value : values) {
            DataItem<?> item = value.id() >= 0 && value.id() < itemsById.length ? itemsById[value.id()] : null;
            if (item == null) {
                throw new IllegalStateException("Unknown synced data id " + value.id() + " for " + entity.getClass().getName());
            }
            assign(item, value);
            if (entity instanceof SyncedDataHolder holder) {
                holder.onSyncedDataUpdated(item.accessor);
            }
        }
        if (entity instanceof SyncedDataHolder holder) {
            holder.onSyncedDataUpdated(values);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void assign(DataItem<T> item, DataValue<?> value) {
        if (!Objects.equals(value.serializer(), item.accessor.serializer())) {
            throw new IllegalStateException("Invalid entity data item type for field " + item.accessor.id());
        }
        item.value = ((DataValue<T>) value).value();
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

        public EntityDataAccessor<T> getAccessor() {
            return accessor;
        }

        public T getValue() {
            return value;
        }

        public boolean isDirty() {
            return dirty;
        }

        public boolean isSetToDefault() {
            return Objects.equals(initialValue, value);
        }

        public DataValue<T> value() {
            return DataValue.create(accessor, value);
        }
    }

    public record DataValue<T>(int id, EntityDataSerializer<T> serializer, T value) {
        public static <T> DataValue<T> create(EntityDataAccessor<T> accessor, T value) {
            EntityDataSerializer<T> serializer = accessor.serializer();
            return new DataValue<>(accessor.id(), serializer, serializer.copy(value));
        }

        /** id byte, serializer id, value. */
        public void write(RegistryFriendlyByteBuf buf) {
            int serializerId = EntityDataSerializers.getSerializedId(serializer);
            if (serializerId < 0) {
                throw new IllegalStateException("Unknown serializer type " + serializer);
            }
            buf.writeByte(id);
            buf.writeVarInt(serializerId);
            serializer.codec().encode(buf, value);
        }

        public static DataValue<?> read(RegistryFriendlyByteBuf buf, int id) {
            int serializerId = buf.readVarInt();
            EntityDataSerializer<?> serializer = EntityDataSerializers.getSerializer(serializerId);
            if (serializer == null) {
                throw new IllegalStateException("Unknown serializer type " + serializerId);
            }
            return read(buf, id, serializer);
        }

        private static <T> DataValue<T> read(RegistryFriendlyByteBuf buf, int id, EntityDataSerializer<T> serializer) {
            return new DataValue<>(id, serializer, serializer.codec().decode(buf));
        }
    }

    public static class Builder {
        private final Object entity;
        private final List<DataItem<?>> items = new ArrayList<>();

        public Builder(SyncedDataHolder entity) {
            this.entity = entity;
        }

        /** Stand-in: for an owner that does not implement SyncedDataHolder (it is then not told of changes). */
        public Builder(Object entity) {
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

        public SynchedEntityData build() {
            return new SynchedEntityData(entity, items.toArray(new DataItem<?>[0]));
        }
    }
}
