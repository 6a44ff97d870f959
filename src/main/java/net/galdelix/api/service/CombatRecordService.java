/*
 * Reports a player's titan kill count; NONE reports zero for everyone.
 */
package net.galdelix.api.service;

import net.minecraft.class_1657;

public interface CombatRecordService {
    CombatRecordService NONE = player -> 0;

    int titanKills(class_1657 player);
}
