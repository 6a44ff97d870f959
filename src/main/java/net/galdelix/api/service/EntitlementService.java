package net.galdelix.api.service;

import java.util.UUID;

/** Supporter entitlements; without a registered service nobody is entitled. */
public interface EntitlementService {
    EntitlementService NONE = (playerUuid, entitlement) -> false;

    boolean hasEntitlement(UUID playerUuid, String entitlement);
}
