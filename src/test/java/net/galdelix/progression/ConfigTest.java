/*
 * Checks how the progression config is read and installed. Out-of-range or malformed numbers are
 * clamped, missing sections take their defaults, and the skill file is rewritten in full. Settings
 * installed on the server reach a client on join and when it asks again. Each test that changes
 * the global config restores it in a finally block, so later tests still see the usual values.
 */
package net.galdelix.progression;

import static net.galdelix.progression.TestGame.joinClient;
import static net.galdelix.progression.TestGame.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.galdelix.progression.config.ProgressionConfig;
import net.galdelix.progression.config.SkillProgressionConfig;
import net.galdelix.progression.data.SkillBranch;
import net.galdelix.progression.data.SkillProgressionClientData;
import org.junit.jupiter.api.Test;

class ConfigTest {
    private static final Path DIR = Path.of("config", "galdelix");

    @Test
    void filesAreReadClampedAndTheSkillFileIsWrittenBack() throws IOException {
        Files.createDirectories(DIR);
        // 2,000,000 is above the cap, so load clamps it to 1,000,000.
        Files.writeString(DIR.resolve("server_config.json"), "{\"titanFearKillsForImmunity\": 2000000}");
        Files.writeString(DIR.resolve("client_config.json"), "{\"titanFearSystemEnabled\": false}");
        // Only one cost and a null gas section are given; the assertions below read the topic
        // level1 cost as GAS level 1.
        Files.writeString(SkillProgressionConfig.getPath(), "{\"nodeCosts\": {\"topic\": {\"level1\": 4}}, \"gas\": null}");
        try {
            ProgressionConfig.load();
            SkillProgressionConfig.load();
            assertEquals(1_000_000, ProgressionConfig.fearKillsForImmunity());
            assertFalse(ProgressionConfig.clientFearEnabled());
            // A partial cost table leaves the other levels at 0; a missing section gets its defaults.
            assertEquals(4, SkillProgressionConfig.INSTANCE.cost(SkillBranch.GAS, 1));
            // A partial cost table leaves GAS level 2 at 0 rather than falling back to a default.
            assertEquals(0, SkillProgressionConfig.INSTANCE.cost(SkillBranch.GAS, 2));
            // The null gas section is replaced by defaults, here a level-3 standard capacity of
            // 750.
            assertEquals(750, SkillProgressionConfig.INSTANCE.gas.level3.standardCapacity);
            String written = Files.readString(SkillProgressionConfig.getPath());
            // The file now holds sections that were missing from the input, so load wrote the
            // completed config back.
            assertTrue(written.contains("\"bladeDurability\"") && written.contains("\"standardCapacity\": 750"), written);
        } finally {
            // The finally block rewrites both files and reloads, so other tests start from the
            // usual values even if an assertion fails.
            Files.writeString(DIR.resolve("server_config.json"), "{\"titanFearKillsForImmunity\": 15}");
            Files.writeString(DIR.resolve("client_config.json"), "{\"titanFearSystemEnabled\": true}");
            Files.delete(SkillProgressionConfig.getPath());
            ProgressionConfig.load();
            SkillProgressionConfig.load();
        }
    }

    @Test
    void parseClampsNumbersAndApplyInstallsTheResult() {
        SkillProgressionConfig parsed = SkillProgressionConfig.parse(
                "{\"swordDamage\": {\"level1\": {\"pureTitanNapeHits\": -3, \"vanillaWeaponDamageBonus\": \"NaN\"}},"
                        + " \"shifter\": {\"level2\": {\"transformationPercentagePointAdjustment\": -40}}}");
        // -3 clamps to 0, and the string NaN reads as 0.0.
        assertEquals(0, parsed.swordDamage.level1.pureTitanNapeHits);
        assertEquals(0.0, parsed.swordDamage.level1.vanillaWeaponDamageBonus);
        // A negative adjustment of -40 is kept as given, while level 3, absent from the input,
        // keeps its default of -15.
        assertEquals(-40.0, parsed.shifter.level2.transformationPercentagePointAdjustment);
        assertEquals(-15.0, parsed.shifter.level3.transformationPercentagePointAdjustment);
        // Empty text is rejected with IllegalArgumentException rather than yielding defaults.
        assertThrows(IllegalArgumentException.class, () -> SkillProgressionConfig.parse(""));

        SkillProgressionConfig previous = SkillProgressionConfig.INSTANCE;
        try {
            SkillProgressionConfig.apply(parsed);
            // apply installs the parsed instance itself, and toJson then reflects it.
            assertSame(parsed, SkillProgressionConfig.INSTANCE);
            assertTrue(SkillProgressionConfig.toJson().contains("\"transformationPercentagePointAdjustment\": -40.0"));
        } finally {
            // Restoring the previous instance keeps other tests independent of this one.
            SkillProgressionConfig.apply(previous);
        }
    }

    @Test
    void costsReachTheClientOnJoinAndOnRequest() {
        SkillProgressionConfig previous = SkillProgressionConfig.INSTANCE;
        try {
            SkillProgressionConfig.apply(SkillProgressionConfig.parse("{\"nodeCosts\": {\"topic\": {\"level1\": 2, \"level2\": 4, \"level3\": 8}}}"));
            // Joining sends the current cost snapshot, so the client sees a GAS level 1 cost of 2.
            joinClient("Synced");
            assertEquals(2, SkillProgressionClientData.cost(SkillBranch.GAS, 1));
            SkillProgressionConfig.apply(SkillProgressionConfig.parse("{\"nodeCosts\": {\"topic\": {\"level1\": 7, \"level2\": 8, \"level3\": 9}}}"));
            // Opening the skill tree asks the server for a fresh snapshot.
            run("key K", "key ESC");
            // Without that fresh request the client would still hold 2.
            assertEquals(7, SkillProgressionClientData.cost(SkillBranch.GAS, 1));
        } finally {
            SkillProgressionConfig.apply(previous);
        }
    }
}
