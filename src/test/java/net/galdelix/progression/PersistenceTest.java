/*
 * Checks that skill and titan-level data carry over to a new player object, both after leaving and
 * rejoining and after dying and respawning. It also checks that a client clears its copy of
 * progression on disconnect.
 */
package net.galdelix.progression;

import static net.galdelix.progression.TestGame.GAME;
import static net.galdelix.progression.TestGame.join;
import static net.galdelix.progression.TestGame.joinClient;
import static net.galdelix.progression.TestGame.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.minecraft.class_3222;
import net.galdelix.progression.data.PlayerSkillData;
import net.galdelix.progression.data.PlayerTitanLevelData;
import net.galdelix.progression.data.SkillBranch;
import net.galdelix.progression.data.SkillProgressionClientData;
import net.galdelix.progression.data.TitanLevelClientData;
import net.galdelix.progression.handler.SkillProgressionHandler;
import org.junit.jupiter.api.Test;
import standin.pehkui.Pehkui;

class PersistenceTest {
    private static void assertKept(class_3222 player) {
        PlayerSkillData skills = PlayerSkillData.get(player);
        assertEquals(3, skills.getSkillPoints());
        assertEquals(1, skills.getLevel(SkillBranch.GAS));
        assertTrue(skills.isAbilityUnlocked("gas_burst"));
        assertEquals(3, PlayerTitanLevelData.get(player).getLevel());
    }

    @Test
    void skillAndTitanDataSurviveLeavingAndRespawning() {
        class_3222 player = join("Keeper");
        run("/galdelix skilltree points set Keeper 7", "/galdelix setlevel Keeper 3");
        SkillProgressionHandler.tryUnlock(player, SkillBranch.GAS, 1);
        SkillProgressionHandler.tryUnlockAbility(player, "gas_burst");

        run("leave Keeper");
        class_3222 rejoined = join("Keeper");
        // Being a different object proves the data came through the rejoin rather than a kept
        // instance.
        assertNotSame(player, rejoined);
        assertKept(rejoined);

        // 100 damage with no attacker kills the player before the respawn.
        run("hit none Keeper 100", "respawn Keeper");
        class_3222 respawned = GAME.player("Keeper");
        assertNotSame(rejoined, respawned);
        assertKept(respawned);
        // The level-3 motion scale of 1.15 is re-applied to the respawned player.
        assertEquals(1.15f, Pehkui.getScale(respawned, "pehkui:motion"), 1e-6);
    }

    @Test
    void theClientForgetsProgressionOnDisconnect() {
        class_3222 player = joinClient("Visitor");
        run("/galdelix setlevel Visitor 3");
        UUID uuid = player.method_5667();
        // The setlevel command syncs the level to the client, keyed by UUID.
        assertEquals(3, TitanLevelClientData.get(uuid).level);
        assertTrue(SkillProgressionClientData.isProgressionEnabled());
        run("leave Visitor");
        // After the disconnect the client entry reads level 0, and progression reports disabled.
        assertEquals(0, TitanLevelClientData.get(uuid).level);
        assertFalse(SkillProgressionClientData.isProgressionEnabled());
    }
}
