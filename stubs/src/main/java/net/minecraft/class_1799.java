// Stand-in for Minecraft's ItemStack (intermediary class_1799): item, count and data components.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1792.AIR, 0);
    private final class_1792 item;
    private final Map<class_9331<?>, Object> components = new HashMap<>();
    private int count;

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
        // A new stack carries only the food component, unlike Minecraft, where each stack starts
        // with its item's default components.
        if (item.food() != null) components.put(class_9334.field_50075, item.food());
    }

    public class_1792 method_7909() { return method_7960() ? class_1792.AIR : item; }
    public boolean method_7960() { return item == class_1792.AIR || count <= 0; }
    public int getCount() { return method_7960() ? 0 : count; }

    public void shrink(int amount) {
        if (this != field_8037) count -= amount;
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<T> type) { return (T) components.get(type); }

    public <T> void method_57379(class_9331<T> type, T value) {
        if (this == field_8037) return; // the shared empty stack never changes
        if (value == null) components.remove(type);
        else components.put(type, value);
    }

    /** {id, count, custom_data} as a player file stores it. */
    public class_2487 save() {
        class_2487 tag = new class_2487();
        tag.method_10582("id", item.toString());
        tag.method_10569("count", count);
        class_9279 data = method_57824(class_9334.field_49628);
        // custom_data sits at the top level here, unlike Minecraft, which nests components under a
        // components key.
        if (data != null) tag.method_10566("custom_data", data.method_57461());
        return tag;
    }

    public static class_1799 load(class_2487 tag) {
        class_1792 item = class_1792.byId(tag.method_10558("id"));
        if (item == null || tag.method_10550("count") <= 0) return field_8037;
        class_1799 stack = new class_1799(item, tag.method_10550("count"));
        if (tag.method_10545("custom_data")) stack.method_57379(class_9334.field_49628, class_9279.method_57456(tag.method_10562("custom_data")));
        return stack;
    }

    @Override
    public String toString() {
        class_9279 data = method_57824(class_9334.field_49628);
        return getCount() + " " + method_7909() + (data == null || method_7960() ? "" : " " + data);
    }
}
