/*
 * Checks titan-level XP: one large gain can cross several levels and carries the remainder, and
 * the last level stops any gain. XP comes from dealing or taking damage and from moving, but not
 * from hitting a titan. A titan kill counts only when no player rides that titan, and then it
 * gives XP and a skill point.
 */
package net.galdelix.progression;

import static net.galdelix.progression.TestGame.join;
import static net.galdelix.progression.TestGame.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.galdelix.progression.data.PlayerSkillData;
import net.galdelix.progression.data.PlayerTitanLevelData;
import org.junit.jupiter.api.Test;
import standin.pehkui.Pehkui;

class TitanLevelTest {
    @Test
    void oneGainCrossesSeveralLevelsAndCarriesTheRest() {
        class_3222 player = join("Climber");
        PlayerTitanLevelData data = PlayerTitanLevelData.get(player);
        data.addXp(210f, player);
        // 210 XP ends at level 2 with 10 left over, so the levels crossed cost 200 in all.
        assertEquals(2, data.getLevel());
        assertEquals(10f, data.getCurrentXp(), 1e-4);
        // Reaching level 2 also sets a 1.1 motion scale and sets that attribute's value to 24.
        assertEquals(1.1f, Pehkui.getScale(player, "pehkui:motion"), 1e-6);
        assertEquals(24.0, player.method_5996(class_5134.field_23716).method_6194(), 1e-9);

        // The last level ends XP gain, whatever the amount.
        run("/galdelix setlevel Climber 10");
        data.addXp(5000f, player);
        assertEquals(10, data.getLevel());
        assertEquals(0f, data.getCurrentXp());
    }

    @Test
    void xpFromDamageAndMovementButNotFromHittingTitans() {
        class_3222 player = join("Fighter");
        PlayerTitanLevelData data = PlayerTitanLevelData.get(player);
        run("spawn fighter_zombie minecraft:zombie 3 0 0 - 20", "spawn fighter_titan daot:titan 6 0 0 - 500");
        run("hit Fighter fighter_zombie 2");
        // Dealing 2 damage gives 0.1 XP, or 0.05 per point; taking 2 damage gives the same.
        assertEquals(0.1f, data.getCurrentXp(), 1e-5);
        run("hit fighter_zombie Fighter 2");
        assertEquals(0.2f, data.getCurrentXp(), 1e-5);
        run("hit Fighter fighter_titan 2");
        assertEquals(0.2f, data.getCurrentXp(), 1e-5);
        run("tick", "move Fighter 1 0 0", "tick");
        // One block of movement, counted across the ticks, adds 0.005.
        assertEquals(0.205f, data.getCurrentXp(), 1e-5);
    }

    @Test
    void countableTitanKillGivesXpAndASkillPoint() {
        class_3222 player = join("Slayer");
        run("spawn slayer_titan daot:titan 2 0 0 - 10");
        String printed = run("hit Slayer slayer_titan 50");
        // Hitting a titan gives no XP for damage, so all 15 XP comes from the kill.
        assertEquals(15f, PlayerTitanLevelData.get(player).getCurrentXp(), 1e-4);
        assertEquals(1, PlayerSkillData.get(player).getSkillPoints());
        assertTrue(printed.contains("[actionbar -> Slayer] +1 Skill Point"), printed);

        // A titan a player rides is that shifter's form: no reward for killing it.
        class_3222 shifter = join("Rider");
        run("spawn rider_titan daot:titan 4 0 0 - 10", "ride Rider rider_titan", "hit Slayer rider_titan 50");
        // Still 1: killing the ridden titan gave Slayer nothing, and Rider got nothing either.
        assertEquals(1, PlayerSkillData.get(player).getSkillPoints());
        assertEquals(0, PlayerSkillData.get(shifter).getSkillPoints());
    }
}
