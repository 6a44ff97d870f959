/*
 * Answers whether an entity is a titan, whether killing it counts, and whether a player holds
 * titan power. NONE answers false to all three, so without a registered service nothing is a
 * titan.
 */
package net.galdelix.api.service;

import net.minecraft.class_1309;
import net.minecraft.class_1657;

public interface TitanLookupService {
    TitanLookupService NONE = new TitanLookupService() {
        @Override
        public boolean isTitan(class_1309 entity) {
            return false;
        }

        @Override
        public boolean isCountableTitan(class_1309 entity) {
            return false;
        }

        @Override
        public boolean hasTitanPower(class_1657 player) {
            return false;
        }
    };

    boolean isTitan(class_1309 entity);

    /** A titan whose kill counts toward rewards. */
    boolean isCountableTitan(class_1309 entity);

    boolean hasTitanPower(class_1657 player);
}
