/*
 * Contract through which other modules read progression-driven values: unlock checks, ODM tuning
 * and gas use, blade and shifter multipliers, hooks for titan nape and swing damage, and a
 * player's skill points, titan level and XP. Callers fetch the implementation from
 * SpringDaoServices.
 */
package net.galdelix.api.service;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

/** What the progression module offers the other modules. */
public interface ProgressionService {
    void reloadSettings();

    boolean hasUnlock(class_1657 player, class_2960 unlock);

    boolean isEnabled(class_1657 player);

    OdmTuning odmTuning(class_1657 player);

    /**
     * The tests show this returning true with no gas drawn while a fractional rate has not yet
     * added up to a whole unit, and false once the gear is empty.
     */
    boolean consumeOdmResource(class_1799 stack, int fallbackAmount, class_1657 player, boolean boosting);

    float odmEfficiencyMultiplier(class_1657 player);

    float bladeDamageMultiplier(class_1657 player);

    void sync(class_3222 player);

    double shifterStateAndActionCostMultiplier(class_1657 player);

    double shifterRegenerationMultiplier(class_1657 player);

    double shifterMaximumStaminaMultiplier(class_1657 player);

    double shifterTransformationPercentagePointAdjustment(class_1657 player);

    boolean handlePureTitanNapeHit(class_1309 titan, class_1282 source, float originalDamage);

    float modifyCustomBladeSwingDamage(class_1309 target, class_1282 source, float originalDamage);

    int skillPoints(class_1657 player);

    int titanLevel(class_1657 player);

    float currentTitanXp(class_1657 player);

    int titanXpForNextLevel(class_1657 player);
}
