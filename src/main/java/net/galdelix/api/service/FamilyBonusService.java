/*
 * Supplies a player's base max health and stamina bonus. NONE keeps the vanilla values for callers
 * that find no registered service.
 */
package net.galdelix.api.service;

import net.minecraft.class_1657;

public interface FamilyBonusService {
    /** Vanilla base max health and no stamina bonus. */
    FamilyBonusService NONE = new FamilyBonusService() {
        @Override
        public double baseMaxHealth(class_1657 player) {
            return 20.0;
        }

        @Override
        public float staminaBonus(class_1657 player) {
            return 0.0f;
        }
    };

    double baseMaxHealth(class_1657 player);

    float staminaBonus(class_1657 player);
}
