/*
 * Static, thread-safe map from type to service. Each module registers an implementation under its
 * interface, and callers get it back cast to that type, or their own fallback such as NONE.
 */
package net.galdelix.api.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Registry through which the modules hand each other their services. */
public final class SpringDaoServices {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private SpringDaoServices() {
    }

    public static <T> void register(Class<T> type, T service) {
        // A second register for the same type replaces the first; ConcurrentHashMap rejects a null
        // service.
        SERVICES.put(type, service);
    }

    public static <T> T getOrDefault(Class<T> type, T fallback) {
        Object service = SERVICES.get(type);
        return service == null ? fallback : type.cast(service);
    }
}
