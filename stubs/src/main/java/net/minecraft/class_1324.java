// Stand-in for Minecraft's AttributeInstance (intermediary class_1324): base value plus modifiers.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_1324 {
    private final class_6880<class_1320> attribute;
    private final Map<class_2960, class_1322> modifiers = new LinkedHashMap<>();
    private double base;

    public class_1324(class_6880<class_1320> attribute) {
        this.attribute = attribute;
        this.base = attribute.comp_349().defaultValue();
    }

    public double method_6201() { return base; }
    public void method_6192(double value) { base = value; }
    public Collection<class_1322> method_6195() { return List.copyOf(modifiers.values()); }
    public void method_6200(class_2960 id) { modifiers.remove(id); }

    /**
     * The game also records a modifier added here as permanent so that it is saved with the
     * entity; this stub keeps no such record.
     */
    public void method_26835(class_1322 modifier) {
        if (modifiers.putIfAbsent(modifier.comp_2447(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
    }

    /** Base plus ADD_VALUE; then ADD_MULTIPLIED_BASE adds multiples of that; ADD_MULTIPLIED_TOTAL multiplies; clamped to range. */
    public double method_6194() {
        double added = base;
        for (class_1322 m : modifiers.values()) if (m.comp_2450() == class_1322.class_1323.field_6328) added += m.comp_2449();
        double value = added;
        for (class_1322 m : modifiers.values()) if (m.comp_2450() == class_1322.class_1323.field_6330) value += added * m.comp_2449();
        for (class_1322 m : modifiers.values()) if (m.comp_2450() == class_1322.class_1323.field_6331) value *= 1.0 + m.comp_2449();
        return attribute.comp_349().sanitize(value);
    }
}
