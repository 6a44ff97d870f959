// Stand-in for Minecraft's Item (intermediary class_1792): registered by id; hit and tooltip hooks.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_1792 {
    private static final Map<String, class_1792> REGISTRY = new LinkedHashMap<>();
    public static final class_1792 AIR = new class_1792("minecraft:air");
    public static final class_1792 BREAD = new class_1792("minecraft:bread").food(new class_4174(5, 6.0f));
    public static final class_1792 APPLE = new class_1792("minecraft:apple").food(new class_4174(4, 2.4f));
    public static final class_1792 STICK = new class_1792("minecraft:stick");

    private final String id;
    private class_4174 food;
    private final Map<class_6880<class_1320>, class_1322> mainHandModifiers = new LinkedHashMap<>();

    public class_1792(String id) {
        if (REGISTRY.putIfAbsent(id, this) != null) throw new IllegalStateException("Item " + id + " is already registered");
        this.id = id;
    }

    public static class_1792 byId(String id) { return REGISTRY.get(id); }

    /** Makes this item edible; new stacks of it get the FOOD component. */
    public class_1792 food(class_4174 properties) {
        this.food = properties;
        return this;
    }

    public class_4174 food() { return food; }

    /** An attribute modifier the holder gets while this item is in the main hand (e.g. a weapon's damage). */
    public class_1792 mainHandModifier(class_6880<class_1320> attribute, class_1322 modifier) {
        mainHandModifiers.put(attribute, modifier);
        return this;
    }

    public Map<class_6880<class_1320>, class_1322> mainHandModifiers() { return mainHandModifiers; }

    public boolean method_7873(class_1799 stack, class_1309 target, class_1309 attacker) { return true; }

    public void method_7851(class_1799 stack, List<class_2561> tooltip) {
    }

    @Override
    public String toString() { return id; }
}
