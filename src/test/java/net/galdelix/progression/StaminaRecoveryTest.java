/*
 * Checks that titan shifters regain stamina by eating and by sleeping through a night. It also
 * checks that neither helps a player without the titan_shifter tag, a shifter riding a titan, or
 * anyone while the shifterStaminaRecoveryBoosts rule is off. Each case sets stamina to 10 by
 * command and reads it back after the steps.
 */
package net.galdelix.progression;

import static net.galdelix.progression.TestGame.join;
import static net.galdelix.progression.TestGame.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import daot.network.ModNetworking;

import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

class StaminaRecoveryTest {
    private static float stamina(class_3222 player) {
        return ModNetworking.getCurrentStamina(player.method_5667(), -1f);
    }

    @Test
    void shiftersRecoverStaminaFromFoodAndAFullNightsSleep() {
        class_3222 shifter = join("Eater");
        shifter.method_5752().add("titan_shifter");
        run("stamina Eater set 10", "give Eater bread", "eat Eater");
        // Bread's 5 nutrition restores 100 x 5 x 0.005.
        assertEquals(12.5f, stamina(shifter), 1e-4);
        // Sending the other players away lets the night pass with only Eater asleep; a full night
        // restores stamina to 100.
        TestGame.onlyOnline("Eater");
        run("sleep Eater");
        assertEquals(100f, stamina(shifter), 1e-4);

        // While riding a titan, food restores nothing.
        run("stamina Eater set 10", "spawn eater_titan daot:titan 0 0 0 - 100", "ride Eater eater_titan", "give Eater bread", "eat Eater");
        assertEquals(10f, stamina(shifter), 1e-4);
    }

    @Test
    void noRecoveryWithoutTitanPowerOrWithTheRuleOff() {
        class_3222 plain = join("Hungry");
        TestGame.onlyOnline("Hungry");
        run("stamina Hungry set 10", "give Hungry bread", "eat Hungry", "sleep Hungry");
        assertEquals(10f, stamina(plain), 1e-4);

        class_3222 shifter = join("RuleBound");
        TestGame.onlyOnline("RuleBound");
        shifter.method_5752().add("titan_shifter");
        // The rule is shared with later tests, hence the finally.
        run("/gamerule shifterStaminaRecoveryBoosts false");
        try {
            run("stamina RuleBound set 10", "give RuleBound bread", "eat RuleBound", "sleep RuleBound");
            assertEquals(10f, stamina(shifter), 1e-4);
        } finally {
            run("/gamerule shifterStaminaRecoveryBoosts true");
        }
    }
}
