// Stand-in for Fabric Loader's FabricLoader: config folder of the run and entry points from every fabric.mod.json.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

import standin.launch.ModFiles;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() { }

    public static FabricLoader getInstance() { return INSTANCE; }

    public Path getConfigDir() { return Path.of(System.getProperty("user.dir"), "config").toAbsolutePath(); }

    /** One new instance per entry point named under {@code entrypoints.<key>}, in class path order. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (JsonObject mod : ModFiles.all()) {
            for (String name : ModFiles.entrypoints(mod, key)) {
                try {
                    out.add(type.cast(Class.forName(name, true, FabricLoader.class.getClassLoader()).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entry point " + name + " (" + key + ")", e);
                }
            }
        }
        return out;
    }
}
