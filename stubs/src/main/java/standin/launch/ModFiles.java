// Stand-in for Fabric Loader's mod discovery: every fabric.mod.json on the class path, in class path order.
package standin.launch;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class ModFiles {
    private static List<JsonObject> mods;

    private ModFiles() { }

    public static synchronized List<JsonObject> all() {
        if (mods == null) {
            List<JsonObject> found = new ArrayList<>();
            try {
                for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json"))) {
                    try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        found.add(JsonParser.parseReader(r).getAsJsonObject());
                    } catch (RuntimeException e) {
                        throw new IllegalStateException("Bad fabric.mod.json at " + url, e);
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            mods = List.copyOf(found);
        }
        return mods;
    }

    /** Values of a list that holds strings or objects with the given field ("config", "value"). */
    static List<String> strings(JsonObject mod, String listPath, String objectField) {
        JsonElement e = mod;
        for (String part : listPath.split("\\.")) {
            e = e != null && e.isJsonObject() ? e.getAsJsonObject().get(part) : null;
        }
        List<String> out = new ArrayList<>();
        if (e == null || !e.isJsonArray()) return out;
        for (JsonElement item : (JsonArray) e) {
            // Only the config or value field of an object entry is read. Fabric's environment
            // field on mixin entries is ignored, so side-restricted configs load anyway, and so is
            // the adapter field on entrypoint entries.
            out.add(item.isJsonObject() ? item.getAsJsonObject().get(objectField).getAsString() : item.getAsString());
        }
        return out;
    }

    public static List<String> entrypoints(JsonObject mod, String key) { return strings(mod, "entrypoints." + key, "value"); }

    public static List<String> mixinConfigs(JsonObject mod) { return strings(mod, "mixins", "config"); }
}
