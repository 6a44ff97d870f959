/*
 * Looks up ability definitions by id; NONE finds nothing for any id.
 */
package net.galdelix.api.service;

import java.util.Optional;

public interface AbilityCatalogService {
    AbilityCatalogService NONE = abilityId -> Optional.empty();

    Optional<AbilityDefinition> find(String abilityId);
}
