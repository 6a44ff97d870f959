package net.galdelix.progression.data;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.galdelix.api.service.TitanLookupService;

/**
 * Titans by entity type: any living entity whose type id's path contains "titan". The type is
 * sent to clients with the entity, so titan fear sees the same titans as the server; command
 * tags stay on the server. Titan power is the server-side tag "titan_shifter", as bloodlines
 * are read elsewhere, and reaches the client in the skill data packet.
 */
public final class EntityTypeTitanLookup implements TitanLookupService {
	public static final String TITAN_TYPE_PATH = "titan";
	public static final String SHIFTER_TAG = "titan_shifter";

	@Override
	public boolean isTitan(class_1309 entity) {
		return entity != null && class_1299.method_5890(entity.method_5864()).method_12832().contains(TITAN_TYPE_PATH);
	}

	/** A titan ridden by a player is that shifter's own form, so killing it is no titan kill. */
	@Override
	public boolean isCountableTitan(class_1309 entity) {
		if (!isTitan(entity)) {
			return false;
		}
		for (class_1297 passenger : entity.method_5685()) {
			if (passenger instanceof class_1657) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean hasTitanPower(class_1657 player) {
		return player.method_5752().contains(SHIFTER_TAG);
	}
}
