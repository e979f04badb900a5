// Stand-in for the Minecraft 1.21.1 host (net.minecraft): the attributes (and base values) an entity type starts with.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Holder;
import org.jetbrains.annotations.Nullable;

public class AttributeSupplier {
    private final Map<Holder<Attribute>, Double> baseValues;

    AttributeSupplier(Map<Holder<Attribute>, Double> baseValues) {
        this.baseValues = Collections.unmodifiableMap(new LinkedHashMap<>(baseValues));
    }

    public static Builder builder() {
        return new Builder();
    }

    @Nullable
    public AttributeInstance createInstance(Holder<Attribute> attribute) {
        Double v = baseValues.get(attribute);
        // Takes no dirty-change callback and copies only the base value, unlike Minecraft, whose
        // copy also carries the default's modifiers.
        return v == null ? null : new AttributeInstance(attribute, v);
    }

    public Set<Holder<Attribute>> attributes() {
        return baseValues.keySet();
    }

    public static class Builder {
        private final Map<Holder<Attribute>, Double> values = new LinkedHashMap<>();

        public Builder add(Holder<Attribute> attribute) {
            return add(attribute, attribute.value().getDefaultValue());
        }

        public Builder add(Holder<Attribute> attribute, double value) {
            values.put(attribute, value);
            return this;
        }

        public AttributeSupplier build() {
            return new AttributeSupplier(values);
        }
    }
}
