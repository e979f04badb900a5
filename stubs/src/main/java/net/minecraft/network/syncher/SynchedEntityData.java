// Stand-in for the Minecraft 1.21.1 host (net.minecraft): an entity's synced values; the host copies the server
// copy's non-default values to the client copy with getNonDefaultValues() / assignValues().
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import org.jetbrains.annotations.Nullable;

/**
 * Has no getNonDefaultValues() or isDirty(), though Minecraft's class offers both.
 */
public class SynchedEntityData {
    // Next free id per class: ids continue from the nearest superclass that defined any (as Minecraft does).
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();
    private final SyncedDataHolder entity;
    private final DataItem<?>[] itemsById;
    private boolean isDirty;

    private SynchedEntityData(SyncedDataHolder entity, DataItem<?>[] itemsById) {
        this.entity = entity;
        this.itemsById = itemsById;
    }

    public static synchronized <T> EntityDataAccessor<T> defineId(Class<? extends SyncedDataHolder> clazz, EntityDataSerializer<T> serializer) {
        int id = lastIdFor(clazz) + 1;
        if (id > 254) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
        LAST_ID.put(clazz, id);
        return serializer.createAccessor(id);
    }

    private static int lastIdFor(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            Integer last = LAST_ID.get(c);
            if (last != null) return last;
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> getItem(EntityDataAccessor<T> accessor) {
        // An id past the array raises IllegalArgumentException here; Minecraft indexes the array
        // directly, so such an id fails there with an index error.
        DataItem<?> item = accessor.id() < itemsById.length ? itemsById[accessor.id()] : null;
        if (item == null) throw new IllegalArgumentException("Data value id " + accessor.id() + " is not defined for " + entity);
        return (DataItem<T>) item;
    }

    public <T> T get(EntityDataAccessor<T> accessor) {
        return getItem(accessor).getValue();
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        set(accessor, value, false);
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value, boolean force) {
        DataItem<T> item = getItem(accessor);
        if (force || !Objects.equals(value, item.getValue())) {
            item.setValue(value);
            entity.onSyncedDataUpdated(accessor);
            item.setDirty(true);
            isDirty = true;
        }
    }

    /** Values changed since the last call (copied), or null if none. */
    @Nullable
    public List<DataValue<?>> packDirty() {
        if (!isDirty) return null;
        isDirty = false;
        List<DataValue<?>> out = new ArrayList<>();
        for (DataItem<?> item : itemsById) {
            if (item.isDirty()) {
                item.setDirty(false);
                out.add(item.value());
            }
        }
        return out;
    }

    public void assignValues(List<DataValue<?>> values) {
        for (DataValue<?> value : values) {
            DataItem<?> item = value.id() < itemsById.length ? itemsById[value.id()] : null;
            // Ids beyond this entity's items are skipped here; Minecraft reads the array slot
            // without a bounds check, so such an id fails there.
            if (item == null) continue;
            assign(item, value);
            entity.onSyncedDataUpdated(item.getAccessor());
        }
        entity.onSyncedDataUpdated(values);
    }

    @SuppressWarnings("unchecked")
    private <T> void assign(DataItem<T> item, DataValue<?> value) {
        if (!Objects.equals(value.serializer(), item.getAccessor().serializer())) {
            throw new IllegalStateException("Invalid entity data item type for field " + item.getAccessor().id() + " on entity " + entity);
        }
        item.setValue((T) value.value());
    }

    public static class Builder {
        private final SyncedDataHolder entity;
        private final Map<Integer, DataItem<?>> items = new HashMap<>();

        public Builder(SyncedDataHolder entity) {
            this.entity = entity;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (items.containsKey(accessor.id())) throw new IllegalArgumentException("Duplicate id value for " + accessor.id() + "!");
            items.put(accessor.id(), new DataItem<>(accessor, value));
            return this;
        }

        public SynchedEntityData build() {
            int size = lastIdFor(entity.getClass()) + 1;
            DataItem<?>[] array = new DataItem<?>[size];
            for (DataItem<?> item : items.values()) {
                if (item.getAccessor().id() >= size) {
                    throw new IllegalStateException("Entity " + entity.getClass() + " defined data value " + item.getAccessor().id() + " of another class");
                }
                array[item.getAccessor().id()] = item;
            }
            for (int i = 0; i < size; i++) {
                if (array[i] == null) throw new IllegalStateException("Entity " + entity.getClass() + " has not defined synched data value " + i);
            }
            return new SynchedEntityData(entity, array);
        }
    }

    public static class DataItem<T> {
        final EntityDataAccessor<T> accessor;
        T value;
        private boolean dirty;

        public DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.value = value;
        }

        public EntityDataAccessor<T> getAccessor() {
            return accessor;
        }

        public void setValue(T value) {
            this.value = value;
        }

        public T getValue() {
            return value;
        }

        public boolean isDirty() {
            return dirty;
        }

        public void setDirty(boolean dirty) {
            this.dirty = dirty;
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
    }
}
