// Stand-in for Minecraft 26.1 net.minecraft.world.entity.ai.attributes.Attribute: a named attribute with default and range.
package net.minecraft.world.entity.ai.attributes;

/**
 * Clamps like Minecraft's RangedAttribute subclass; Minecraft's base Attribute leaves values
 * unclamped.
 */
public class Attribute {
    private final String descriptionId;
    private final double defaultValue;
    private final double minValue;
    private final double maxValue;

    public Attribute(String descriptionId, double defaultValue, double minValue, double maxValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public double getDefaultValue() {
        return this.defaultValue;
    }

    public double sanitizeValue(double value) {
        return Double.isNaN(value) ? this.minValue : Math.max(this.minValue, Math.min(this.maxValue, value));
    }
}
