package net.galdelix.progression;

import static net.galdelix.progression.TestGame.GAME;
import static net.galdelix.progression.TestGame.join;
import static net.galdelix.progression.TestGame.joinClient;
import static net.galdelix.progression.TestGame.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_3222;
import net.galdelix.api.service.EntitlementService;
import net.galdelix.api.service.SpringDaoServices;
import net.galdelix.progression.data.PlayerSkillData;
import net.galdelix.progression.data.SkillBranch;
import net.galdelix.progression.gui.SkillTreeScreen;
import net.galdelix.progression.handler.SkillProgressionHandler;
import org.junit.jupiter.api.Test;

class SkillTreeTest {
    @Test
    void clickingUnlockOnAnAffordableNodeBuysItThroughThePacket() {
        class_3222 player = joinClient("Tree");
        // Three points is exactly Gas I's price, so the bought node should leave zero; K opens the
        // tree screen.
        run("/galdelix skilltree points set Tree 3", "key K");
        assertInstanceOf(SkillTreeScreen.class, GAME.client().field_1755);
        // On the 480x270 window the tree is drawn at scale 0.516: Gas I sits at (240, 76) and
        // the submenu's Unlock button at (239, 234).
        String printed = run("click 240 76", "click 239 234");
        assertTrue(printed.contains("[actionbar -> Tree] Unlocked level 1."), printed);
        assertEquals(1, PlayerSkillData.get(player).getLevel(SkillBranch.GAS));
        assertEquals(0, PlayerSkillData.get(player).getSkillPoints());
        // Both ESC presses are needed before no screen is open at all.
        run("key ESC", "key ESC");
        assertEquals(null, GAME.client().field_1755);
    }

    @Test
    void branchLevelsFollowCostsPrerequisitesTitanPowerAndTheSwitch() {
        class_3222 player = join("Brancher");
        PlayerSkillData data = PlayerSkillData.get(player);
        run("/galdelix skilltree points set Brancher 100");
        // Gas & ODM I needs Gas II and Mobility II; levels are bought one at a time.
        SkillProgressionHandler.tryUnlock(player, SkillBranch.GAS_ODM, 1);
        SkillProgressionHandler.tryUnlock(player, SkillBranch.GAS, 2);
        assertEquals(0, data.getLevel(SkillBranch.GAS_ODM));
        assertEquals(0, data.getLevel(SkillBranch.GAS));
        for (SkillBranch branch : new SkillBranch[] {SkillBranch.GAS, SkillBranch.MOBILITY}) {
            SkillProgressionHandler.tryUnlock(player, branch, 1);
            SkillProgressionHandler.tryUnlock(player, branch, 2);
        }
        SkillProgressionHandler.tryUnlock(player, SkillBranch.GAS_ODM, 1);
        assertEquals(1, data.getLevel(SkillBranch.GAS_ODM));
        assertEquals(100 - 2 * (3 + 6) - 5, data.getSkillPoints());

        SkillProgressionHandler.tryUnlock(player, SkillBranch.SHIFTER, 1);
        assertEquals(0, data.getLevel(SkillBranch.SHIFTER));
        // The titan_shifter tag is the titan power the Shifter branch checks for.
        player.method_5752().add("titan_shifter");
        SkillProgressionHandler.tryUnlock(player, SkillBranch.SHIFTER, 1);
        assertEquals(1, data.getLevel(SkillBranch.SHIFTER));

        run("/gamerule SpringProgression false");
        try {
            // With the rule off, purchases are refused outright, so Shifter stays at level 1
            // despite the points.
            SkillProgressionHandler.tryUnlock(player, SkillBranch.SHIFTER, 2);
            assertEquals(1, data.getLevel(SkillBranch.SHIFTER));
        } finally {
            run("/gamerule SpringProgression true");
        }
    }

    @Test
    void abilitiesNeedTheirBranchLevelPrerequisitesAndEarlyAccess() {
        class_3222 player = join("Abler");
        PlayerSkillData data = PlayerSkillData.get(player);
        run("/galdelix skilltree points set Abler 20");
        SkillProgressionHandler.tryUnlockAbility(player, "gas_burst");
        assertFalse(data.isAbilityUnlocked("gas_burst"));
        SkillProgressionHandler.tryUnlock(player, SkillBranch.GAS, 1);
        SkillProgressionHandler.tryUnlockAbility(player, "gas_burst");
        assertTrue(data.isAbilityUnlocked("gas_burst"));
        assertEquals(20 - 3 - 1, data.getSkillPoints());

        // Abilities with prerequisites are being tested: supporters only. Unpaid here.
        SkillProgressionHandler.tryUnlockAbility(player, "smoke_flare");
        assertFalse(data.isAbilityUnlocked("smoke_flare"));
        // This entitlement service grants only non_shifter_early_access, and does so for every
        // player. The finally registers NONE again so that later tests see no entitlement.
        SpringDaoServices.register(EntitlementService.class, (uuid, entitlement) -> entitlement.equals("non_shifter_early_access"));
        try {
            SkillProgressionHandler.tryUnlockAbility(player, "smoke_flare");
            assertTrue(data.isAbilityUnlocked("smoke_flare"));
            // Efficient Reeling needs Gas II as well as Gas Burst.
            SkillProgressionHandler.tryUnlockAbility(player, "efficient_reeling");
            assertFalse(data.isAbilityUnlocked("efficient_reeling"));
        } finally {
            SpringDaoServices.register(EntitlementService.class, EntitlementService.NONE);
        }
        // Smoke Flare cost 2, and the refused Efficient Reeling attempt spent nothing.
        assertEquals(20 - 3 - 1 - 2, data.getSkillPoints());
    }
}
