package net.galdelix.api.service;

import java.util.List;

import net.minecraft.class_2960;

/** One ability of the skill tree: the branch level and abilities it needs, and its price. */
public record AbilityDefinition(String id, String progressionBranch, int branchLevel, List<String> prerequisites,
        int unlockCost, String nameKey, String descriptionKey, String rankTranslationKey, class_2960 icon) {
}
