/*
 * Static helpers that look up an ability definition through the registered AbilityCatalogService,
 * falling back to its NONE instance, and map an ability to its progression skill branch.
 */
package net.galdelix.progression.data;

import java.util.Optional;

import net.galdelix.api.service.AbilityCatalogService;
import net.galdelix.api.service.AbilityDefinition;
import net.galdelix.api.service.SpringDaoServices;

public final class AbilityCatalogs {
	private AbilityCatalogs() {}

	public static Optional<AbilityDefinition> find(String abilityId) {
		return SpringDaoServices.getOrDefault(AbilityCatalogService.class, AbilityCatalogService.NONE).find(abilityId);
	}

	public static SkillBranch branch(AbilityDefinition ability) {
		return SkillBranch.fromId(ability.progressionBranch());
	}
}
