/*
 * Checks that skill branch levels reshape daot gear for players: blade attack and wear thresholds,
 * gas capacity with fractional use, and both the hit count and the damage against pure titans.
 * Each test sets levels directly on PlayerSkillData, and a tick lets held-item effects refresh. A
 * zombie wielder shows that non-player gear keeps daot's own rules.
 */
package net.galdelix.progression;

import static net.galdelix.progression.TestGame.GAME;
import static net.galdelix.progression.TestGame.join;
import static net.galdelix.progression.TestGame.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import daot.BladeItem;
import daot.DannysAot;
import daot.ODMGearItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.galdelix.api.service.ProgressionService;
import net.galdelix.api.service.SpringDaoServices;
import net.galdelix.progression.data.PlayerSkillData;
import net.galdelix.progression.data.SkillBranch;
import org.junit.jupiter.api.Test;

class GearEffectsTest {
    @Test
    void bladeAttackBonusAndWearTiersFollowTheBranchLevels() {
        class_3222 player = join("Bladesman");
        PlayerSkillData.get(player).setLevel(SkillBranch.SWORD_DAMAGE, 3);
        run("give Bladesman daot:blade", "tick");
        // Level 3 gives +7.5 in all: the blade's own 5 plus the difference the mod adds.
        assertEquals(1.0 + 7.5, player.method_5996(class_5134.field_23721).method_6194(), 1e-9);
        run("give Bladesman stick", "tick");
        // With a stick in hand the value falls back to the base 1.0, so the bonus follows the held
        // blade.
        assertEquals(1.0, player.method_5996(class_5134.field_23721).method_6194(), 1e-9);

        // Durability level 0: empty at 10 wear, chipped at 2 / 5 / 8 (the daot literals replaced).
        class_1799 blade = new class_1799(DannysAot.ITEMS.blade);
        player.method_5673(class_1304.field_6173, blade);
        run("tick");
        // 6 wear passes the level-0 threshold of 5, giving chipped2.
        BladeItem.damageBladeByAmount(blade, 6, player);
        assertEquals("chipped2", BladeItem.getState(blade));
        BladeItem.damageBladeByAmount(blade, 30, player);
        // Another 30 wear stops at the cap of 10 instead of reaching 36.
        assertEquals(10, BladeItem.getWear(blade));
        assertEquals("empty", BladeItem.getState(blade));
        List<class_2561> tooltip = new ArrayList<>();
        DannysAot.ITEMS.blade.method_7851(blade, tooltip);
        // The tooltip's first line shows the wear against the level-0 cap.
        assertEquals("Wear: 10 / 10", tooltip.get(0).getString());

        // Other wielders keep daot's own thresholds.
        run("spawn blade_zombie minecraft:zombie 0 0 0 - 20");
        class_1799 other = new class_1799(DannysAot.ITEMS.blade);
        BladeItem.damageBladeByAmount(other, 25, (class_1309) GAME.entity("blade_zombie"));
        // 25 wear on a zombie's blade is still only chipped2 under daot's thresholds, while a
        // player's blade would be empty.
        assertEquals("chipped2", BladeItem.getState(other));
    }

    @Test
    void gasCapacityAndFractionalUseByGasLevel() {
        class_3222 player = join("Flyer");
        PlayerSkillData.get(player).setLevel(SkillBranch.GAS, 3);
        run("give Flyer daot:odm_gear chest", "tick");
        class_1799 gear = player.method_6118(class_1304.field_6174);
        // The maximum gas read for the worn gear is 500 at gas level 3.
        assertEquals(500, DannysAot.getMaxGasForGear(gear));
        ProgressionService service = SpringDaoServices.getOrDefault(ProgressionService.class, null);
        // Level 3 uses 0.5 per call: the first call draws nothing, the second one unit.
        assertTrue(service.consumeOdmResource(gear, 5, player, false));
        assertEquals(500, ODMGearItem.getGas(gear));
        assertTrue(service.consumeOdmResource(gear, 5, player, false));
        assertEquals(499, ODMGearItem.getGas(gear));
        // A boosting call here takes one more unit, from 499 to 498.
        assertTrue(service.consumeOdmResource(gear, 5, player, true));
        assertEquals(498, ODMGearItem.getGas(gear));
        ODMGearItem.setGas(gear, 0);
        // With the gas at 0 the call reports failure.
        assertFalse(service.consumeOdmResource(gear, 5, player, true));
    }

    @Test
    void pureTitanNapeNeedsSeveralHitsAndSwingsDealTheTierDamage() {
        class_3222 player = join("Cutter");
        run("give Cutter daot:blade", "spawn nape_titan daot:titan 2 0 0 - 100", "tick");
        class_1309 titan = (class_1309) GAME.entity("nape_titan");
        // Blade damage level 0: four nape hits, only the fourth lands.
        run("blade Cutter nape_titan nape", "blade Cutter nape_titan nape", "blade Cutter nape_titan nape");
        assertTrue(titan.method_5805());
        // The blocked nape hits leave health untouched rather than partly damaged.
        assertEquals(100f, titan.method_6032());
        run("blade Cutter nape_titan nape");
        assertFalse(titan.method_5805());

        run("spawn swing_titan daot:titan 2 0 0 - 100", "blade Cutter swing_titan swing");
        // A level-0 swing deals 3 damage.
        assertEquals(100f - 3f, ((class_1309) GAME.entity("swing_titan")).method_6032(), 1e-4);
        player.method_5752().add("titan_bloodline");
        run("blade Cutter swing_titan swing");
        // After the titan_bloodline tag is added, the next swing deals 12 instead of 3.
        assertEquals(100f - 3f - 12f, ((class_1309) GAME.entity("swing_titan")).method_6032(), 1e-4);
    }
}
