// Stand-in for the Minecraft 1.21.1 host (net.minecraft): the attribute instances of one living entity, saved as "attributes".
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public class AttributeMap {
    private final AttributeSupplier supplier;
    private final Map<Holder<Attribute>, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        this.supplier = supplier;
    }

    @Nullable
    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        AttributeInstance instance = instances.get(attribute);
        if (instance == null) {
            instance = supplier.createInstance(attribute);
            if (instance != null) instances.put(attribute, instance);
        }
        return instance;
    }

    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance instance = getInstance(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return instance.getValue();
    }

    public double getBaseValue(Holder<Attribute> attribute) {
        AttributeInstance instance = getInstance(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return instance.getBaseValue();
    }

    public ListTag save() {
        ListTag list = new ListTag();
        // Each attribute of the supplier is written with only its id and base value. Minecraft
        // writes just the instances already created, with their modifiers, and its load restores
        // those modifiers too.
        for (Holder<Attribute> attribute : supplier.attributes()) {
            CompoundTag tag = new CompoundTag();
            tag.putString("id", String.valueOf(Attributes.REGISTRY.getKey(attribute.value())));
            tag.putDouble("base", getBaseValue(attribute));
            list.add(tag);
        }
        return list;
    }

    public void load(ListTag list) {
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.getCompound(i);
            Attribute attribute = Attributes.REGISTRY.get(ResourceLocation.tryParse(tag.getString("id")));
            if (attribute == null) continue;
            AttributeInstance instance = getInstance(Attributes.REGISTRY.wrapAsHolder(attribute));
            if (instance != null) instance.setBaseValue(tag.getDouble("base"));
        }
    }
}
