// Stand-in for Minecraft's EntityType (intermediary class_1299): one type per id, as the registry holds them.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class class_1299 {
    private static final Map<class_2960, class_1299> TYPES = new ConcurrentHashMap<>();
    public static final class_1299 PLAYER = of(class_2960.method_60655("minecraft", "player"));

    private final class_2960 id;

    private class_1299(class_2960 id) {
        this.id = id;
    }

    /** The type registered under this id. */
    public static class_1299 of(class_2960 id) {
        return TYPES.computeIfAbsent(id, class_1299::new);
    }

    public static class_2960 method_5890(class_1299 type) { return type.id; }
}
