// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a read view of data components by type.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;
import org.jetbrains.annotations.Nullable;

public interface DataComponentMap {
    DataComponentMap EMPTY = new Simple(Map.of());

    @Nullable
    <T> T get(DataComponentType<? extends T> type);

    default boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    default <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    static Builder builder() {
        return new Builder();
    }

    // An immutable map of components (an item's default components).
    record Simple(Map<DataComponentType<?>, Object> map) implements DataComponentMap {
        @Override
        @SuppressWarnings("unchecked")
        public <T> T get(DataComponentType<? extends T> type) {
            return (T) map.get(type);
        }

        @Override
        public String toString() {
            return map.toString();
        }
    }

    class Builder {
        private final Map<DataComponentType<?>, Object> map = new LinkedHashMap<>();

        public <T> Builder set(DataComponentType<T> type, @Nullable T value) {
            if (value == null) map.remove(type);
            else map.put(type, value);
            return this;
        }

        public DataComponentMap build() {
            return map.isEmpty() ? EMPTY : new Simple(new LinkedHashMap<>(map));
        }
    }
}
