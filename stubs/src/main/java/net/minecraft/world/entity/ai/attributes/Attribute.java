// Stand-in for the Minecraft 1.21.1 host (net.minecraft): an entity attribute kind with its default value and range.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final double defaultValue;
    private final double minValue;
    private final double maxValue;

    /**
     * descriptionId is dropped; Minecraft stores it.
     */
    public Attribute(String descriptionId, double defaultValue, double minValue, double maxValue) {
        this.defaultValue = defaultValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    public double sanitizeValue(double value) {
        return Double.isNaN(value) ? minValue : Math.max(minValue, Math.min(maxValue, value));
    }
}
