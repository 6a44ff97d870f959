/*
 * Drives the galdelix commands through TestGame's runner and checks both the reply text and the
 * stored player data: skill point changes, branch resets, titan level buffs, the stamina report,
 * and refusal for non-operators.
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
import net.galdelix.progression.data.SkillBranch;
import net.galdelix.progression.handler.SkillProgressionHandler;
import org.junit.jupiter.api.Test;
import standin.pehkui.Pehkui;

class CommandsTest {
    @Test
    void skillPointCommandsAndResetRefund() {
        class_3222 player = join("Points");
        assertTrue(run("/galdelix skilltree points add Points 5").contains("Added 5 Skill Points to Points. New total: 5."));
        // Removing 7 from 5 stops at 0 instead of going negative.
        assertTrue(run("/galdelix skilltree points remove Points 7").contains("New total: 0."));
        run("/galdelix skilltree points set Points 12");
        assertTrue(run("/galdelix skilltree points check Points").contains("Points has 12 Skill Points."));

        // Gas I and II cost 3 + 6; the reset refunds both and clears the branch.
        SkillProgressionHandler.tryUnlock(player, SkillBranch.GAS, 1);
        SkillProgressionHandler.tryUnlock(player, SkillBranch.GAS, 2);
        // 12 points less 3 and 6 leaves 3.
        assertEquals(3, PlayerSkillData.get(player).getSkillPoints());
        // The refund of 9 brings the total back to 12.
        assertTrue(run("/galdelix skilltree reset Points").contains("refunded 9 Skill Points. New total: 12."));
        assertEquals(0, PlayerSkillData.get(player).getLevel(SkillBranch.GAS));
    }

    @Test
    void titanLevelAndStaminaCommands() {
        class_3222 player = join("Leveled");
        assertTrue(run("/galdelix setlevel Leveled 4").contains("Set Leveled's Titan Level to 4"));
        assertEquals(4, PlayerTitanLevelData.get(player).getLevel());
        assertEquals(1.2f, Pehkui.getScale(player, "pehkui:motion"), 1e-6);
        assertEquals(1.1f, Pehkui.getScale(player, "pehkui:defense"), 1e-6);
        assertEquals(1.4f, Pehkui.getScale(player, "pehkui:attack"), 1e-6);
        // At titan level 4 the attribute's value is 28, checked alongside the three Pehkui scales.
        assertEquals(28.0, player.method_5996(class_5134.field_23716).method_6194(), 1e-9);

        // leveldebug re-applies the scales of the current level after they were changed.
        run("/scale set pehkui:motion 3 Leveled");
        assertTrue(run("/galdelix leveldebug Leveled").contains("Refreshed Titan Level buffs for Leveled"));
        // The motion scale set to 3 is back at level 4's 1.2.
        assertEquals(1.2f, Pehkui.getScale(player, "pehkui:motion"), 1e-6);

        run("stamina Leveled set 25");
        String report = run("/galdelix checkstamina Leveled");
        // The report shows the raw stamina, the maximum and the share as a percentage: 25 of 100
        // is 25.00%.
        assertTrue(report.contains("Leveled stamina: 25.00 / 100.00 (25.00%)"), report);
        assertTrue(report.contains("Shifter level: Normal | max x0.3333"), report);
    }

    @Test
    void commandsNeedOperatorPermission() {
        class_3222 player = join("Plain");
        String refused = run("as Plain /galdelix setlevel Plain 10", "as Plain /galdelix skilltree points add Plain 5",
                "as Plain /galdelix checkstamina Plain");
        // Splitting with limit -1 yields one more piece than there are matches, so a 3 means each
        // of the three commands was refused.
        assertEquals(3, refused.split("\\[error] Incorrect argument for command", -1).length - 1, refused);
        // The refused commands changed nothing, so level and points stay at zero.
        assertEquals(0, PlayerTitanLevelData.get(player).getLevel());
        assertEquals(0, PlayerSkillData.get(player).getSkillPoints());
    }
}
