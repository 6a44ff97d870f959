/*
 * Checks what the registered progression service reports for a player. It covers which galdelix
 * unlock paths pass, given branch levels, bought abilities and the SpringProgression game rule,
 * and the ODM tuning and multipliers that branch levels give. Levels and skill points are written
 * straight into PlayerSkillData, so only the ability purchase goes through the shop rules. The
 * game is shared with other test classes, so each test uses its own player and turns the rule back
 * on in a finally block.
 */
package net.galdelix.progression;

import static net.galdelix.progression.TestGame.join;
import static net.galdelix.progression.TestGame.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.galdelix.api.service.OdmTuning;
import net.galdelix.api.service.ProgressionService;
import net.galdelix.api.service.SpringDaoServices;
import net.galdelix.progression.data.PlayerSkillData;
import net.galdelix.progression.data.SkillBranch;
import net.galdelix.progression.handler.SkillProgressionHandler;
import org.junit.jupiter.api.Test;

class ProgressionServiceTest {
    // The game starts first: the mod registers the service while it loads.
    private static final ProgressionService SERVICE = TestGame.GAME == null ? null
            : SpringDaoServices.getOrDefault(ProgressionService.class, null);

    private static boolean unlocked(class_3222 player, String path) {
        return SERVICE.hasUnlock(player, class_2960.method_60655("galdelix", path));
    }

    @Test
    void unlockPathsNameBranchLevelsAndAbilities() {
        class_3222 player = join("Asker");
        PlayerSkillData.get(player).setLevel(SkillBranch.GAS, 2);
        assertTrue(unlocked(player, "gas/2"));
        assertFalse(unlocked(player, "gas/3"));
        assertFalse(unlocked(player, "ability/gas_burst"));
        PlayerSkillData.get(player).setSkillPoints(1);
        SkillProgressionHandler.tryUnlockAbility(player, "gas_burst");
        assertTrue(unlocked(player, "ability/gas_burst"));
        // Paths the service can't read count as unlocked.
        assertTrue(unlocked(player, "wings/2"));
        assertTrue(unlocked(player, "gas/x"));
        assertTrue(unlocked(player, "gas"));

        run("/gamerule SpringProgression false");
        try {
            // With progression off, level paths pass whatever the stored level is.
            assertTrue(unlocked(player, "gas/3"));
            // The early access gate holds even with progression off.
            assertFalse(unlocked(player, "ability/smoke_flare"));
            assertEquals(OdmTuning.DEFAULT, SERVICE.odmTuning(player));
        } finally {
            run("/gamerule SpringProgression true");
        }
    }

    @Test
    void tuningAndMultipliersFollowTheLevels() {
        class_3222 player = join("Tuned");
        PlayerSkillData data = PlayerSkillData.get(player);
        data.setLevel(SkillBranch.MOBILITY, 3);
        data.setLevel(SkillBranch.SWORD_DAMAGE, 3);
        data.setLevel(SkillBranch.SHIFTER, 3);
        OdmTuning tuning = SERVICE.odmTuning(player);
        // These are the expected values for level 3 in all three branches; only the float
        // efficiency multiplier needs a tolerance.
        assertEquals(0.16, tuning.basePull());
        assertEquals(350.0, tuning.maximumHookDistance());
        assertEquals(5.0, tuning.normalGasConsumption());
        assertEquals(1.5f, SERVICE.bladeDamageMultiplier(player));
        assertEquals(1.1f, SERVICE.odmEfficiencyMultiplier(player), 1e-6);
        assertEquals(1.5, SERVICE.shifterMaximumStaminaMultiplier(player));
        assertEquals(-15.0, SERVICE.shifterTransformationPercentagePointAdjustment(player));
    }
}
