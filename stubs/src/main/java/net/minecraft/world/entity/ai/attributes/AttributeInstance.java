// Stand-in for the Minecraft 1.21.1 host (net.minecraft): one entity's value of one attribute (base value, no modifiers).
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private double baseValue;

    public AttributeInstance(Holder<Attribute> attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public double getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(double value) {
        baseValue = value;
    }

    public double getValue() {
        return attribute.value().sanitizeValue(baseValue);
    }
}
