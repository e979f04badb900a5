// Stand-in for NeoForge 21.1 (net.neoforged.neoforge.client): immutable extra data (property -> value) a block entity gives its model.
package net.neoforged.neoforge.client.model.data;

import java.util.IdentityHashMap;
import java.util.Map;
import org.jetbrains.annotations.Nullable;

/**
 * This stub has no derive(), so every Builder starts empty, while NeoForge can also start one from
 * an existing ModelData.
 */
public final class ModelData {
    public static final ModelData EMPTY = new ModelData(Map.of());

    private final Map<ModelProperty<?>, Object> properties;

    private ModelData(Map<ModelProperty<?>, Object> properties) {
        this.properties = properties;
    }

    public boolean has(ModelProperty<?> property) {
        return properties.containsKey(property);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(ModelProperty<T> property) {
        return (T) properties.get(property);
    }

    public static Builder builder() {
        return new Builder(Map.of());
    }

    public static final class Builder {
        private final Map<ModelProperty<?>, Object> properties = new IdentityHashMap<>();

        private Builder(Map<ModelProperty<?>, Object> start) {
            properties.putAll(start);
        }

        public <T> Builder with(ModelProperty<T> property, T value) {
            if (!property.test(value)) throw new IllegalArgumentException("Value " + value + " is not valid for this model property");
            properties.put(property, value);
            return this;
        }

        public ModelData build() {
            return new ModelData(new IdentityHashMap<>(properties));
        }
    }
}
