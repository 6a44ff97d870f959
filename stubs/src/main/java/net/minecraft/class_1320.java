// Stand-in for Minecraft's (ranged) Attribute (intermediary class_1320): id, default and allowed range.
package net.minecraft;

public class class_1320 {
    private final String id;
    private final double defaultValue;
    private final double min;
    private final double max;

    /**
     * The game's ranged attribute rejects a minimum above the maximum or a default outside the
     * range; this stub does not check.
     */
    public class_1320(String id, double defaultValue, double min, double max) {
        this.id = id;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
    }

    public String id() { return id; }
    public double defaultValue() { return defaultValue; }
    public double sanitize(double value) { return Double.isNaN(value) ? min : Math.clamp(value, min, max); }

    @Override
    public String toString() { return id; }
}
