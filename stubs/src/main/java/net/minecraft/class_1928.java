// Stand-in for Minecraft's GameRules (intermediary class_1928): a static registry of rule keys; each instance holds its own values.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_1928 {
    private static final Map<String, class_4313<?>> KEYS = new LinkedHashMap<>();
    private final Map<class_4313<?>, Object> values = new LinkedHashMap<>();

    public class_1928() {
        for (class_4313<?> key : KEYS.values()) values.put(key, key.type.factory.get());
    }

    public static <T> class_4313<T> method_8359(String name, class_5198 category, class_4314<T> type) {
        class_4313<T> key = new class_4313<>(name, category, type);
        if (KEYS.putIfAbsent(name, key) != null) throw new IllegalStateException("Duplicate game rule registration for " + name);
        return key;
    }

    public static Map<String, class_4313<?>> keys() { return Collections.unmodifiableMap(KEYS); }

    @SuppressWarnings("unchecked")
    public <T> T method_20746(class_4313<T> key) {
        // A rule registered after this instance was made still gets a value.
        return (T) values.computeIfAbsent(key, k -> k.type.factory.get());
    }

    public boolean method_8355(class_4313<class_4310> key) { return method_20746(key).method_20753(); }

    public static final class class_4313<T> {
        private final String id;
        private final class_4314<T> type;

        /**
         * The category is dropped here, unlike Minecraft, where the key keeps it.
         */
        class_4313(String id, class_5198 category, class_4314<T> type) {
            this.id = id;
            this.type = type;
        }

        @Override
        public String toString() { return id; }
    }

    public static class class_4314<T> {
        private final Supplier<T> factory;

        public class_4314(Supplier<T> factory) {
            this.factory = factory;
        }
    }

    public static class class_4310 {
        private boolean value;

        public class_4310(boolean value) {
            this.value = value;
        }

        public static class_4314<class_4310> method_20759(boolean defaultValue) {
            return new class_4314<>(() -> new class_4310(defaultValue));
        }

        public boolean method_20753() { return value; }

        /**
         * The server is ignored, so no change callback runs, unlike Minecraft.
         */
        public void method_20758(boolean value, MinecraftServer server) { this.value = value; }

        @Override
        public String toString() { return Boolean.toString(value); }
    }

    /**
     * Only three categories here; Minecraft has more, such as spawning and drops.
     */
    public enum class_5198 {
        field_24094, // PLAYER
        MOBS,
        MISC
    }
}
