/*
 * Holds the Progression feature switches and the titan-fear immunity kill count as static state,
 * filled from two optional JSON files in the config directory's galdelix folder. load reads the
 * client file and then the server file. Each reader changes only the keys it finds, so a missing
 * file or key keeps whatever value was held before. applyServerSnapshot later overwrites the three
 * server-side values in memory without touching the client switch or either file.
 */
package net.galdelix.progression.config;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.galdelix.api.SpringDaoApiMod;

public final class ProgressionConfig {
    private static final Path CONFIG_DIRECTORY = FabricLoader.getInstance().getConfigDir().resolve("galdelix");
    private static final Path CLIENT_PATH = CONFIG_DIRECTORY.resolve("client_config.json");
    private static final Path SERVER_PATH = CONFIG_DIRECTORY.resolve("server_config.json");

    /**
     * These defaults stay in force until load or applyServerSnapshot assigns a value; the client
     * and server fear switches are stored apart so one never overwrites the other.
     */
    private static boolean clientFearEnabled = true;
    private static boolean serverFearEnabled = true;
    private static boolean progressionEnabled = true;
    private static int fearKillsForImmunity = 15;

    private ProgressionConfig() {
    }

    public static void load() {
        readClient();
        readServer();
    }

    private static void readClient() {
        if (!Files.exists(CLIENT_PATH))
            return;
        try (Reader reader = Files.newBufferedReader(CLIENT_PATH)) {
            // A top-level value that is not a JSON object throws here, and the catch below only
            // logs it.
            JsonObject object = JsonParser.parseReader(reader).getAsJsonObject();
            if (object.has("titanFearSystemEnabled"))
                clientFearEnabled = object.get("titanFearSystemEnabled").getAsBoolean();
        } catch (Exception exception) {
            SpringDaoApiMod.LOGGER.error("Unable to read Progression client settings from {}", CLIENT_PATH, exception);
        }
    }

    private static void readServer() {
        if (!Files.exists(SERVER_PATH))
            return;
        try (Reader reader = Files.newBufferedReader(SERVER_PATH)) {
            JsonObject object = JsonParser.parseReader(reader).getAsJsonObject();
            // Keys are applied one at a time, so if a later key throws, the keys already read stay
            // changed.
            if (object.has("titanFearSystemEnabled"))
                serverFearEnabled = object.get("titanFearSystemEnabled").getAsBoolean();
            if (object.has("progressionSystemEnabled"))
                progressionEnabled = object.get("progressionSystemEnabled").getAsBoolean();
            if (object.has("titanFearKillsForImmunity"))
                fearKillsForImmunity = Math.clamp(object.get("titanFearKillsForImmunity").getAsInt(), 0, 1_000_000);
        } catch (Exception exception) {
            SpringDaoApiMod.LOGGER.error("Unable to read Progression server settings from {}", SERVER_PATH, exception);
        }
    }

    public static boolean clientFearEnabled() { return clientFearEnabled; }
    public static boolean serverFearEnabled() { return serverFearEnabled; }
    public static boolean progressionEnabled() { return progressionEnabled; }
    public static int fearKillsForImmunity() { return fearKillsForImmunity; }

    /**
     * Replaces all three server values at once, with the same 0 to 1,000,000 clamp on the kill
     * count as the file reader.
     */
    public static void applyServerSnapshot(boolean fearEnabled, boolean enabled, int immunityKills) {
        serverFearEnabled = fearEnabled;
        progressionEnabled = enabled;
        fearKillsForImmunity = Math.clamp(immunityKills, 0, 1_000_000);
    }
}
