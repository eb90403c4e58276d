// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.Attribute (1.21.1): a ranged numeric stat.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String name;
    private final double min, max;

    public Attribute(String name, double min, double max) {
        this.name = name;
        this.min = min;
        this.max = max;
    }

    public double sanitizeValue(double v) {
        // Clamps like Minecraft's RangedAttribute; the base Attribute returns the value unchanged.
        return Double.isNaN(v) ? min : Math.max(min, Math.min(max, v));
    }

    @Override
    public String toString() {
        return name;
    }
}
