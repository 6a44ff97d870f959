package net.galdelix.progression.data;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.galdelix.api.service.TitanLookupService;

/**
 * Titans by command tag, as bloodlines are read elsewhere: "titan" marks a titan and
 * "titan_shifter" a player with titan power. Tags are on the entity, so both sides agree.
 */
public final class TagTitanLookup implements TitanLookupService {
	public static final String TITAN_TAG = "titan";
	public static final String SHIFTER_TAG = "titan_shifter";

	@Override
	public boolean isTitan(class_1309 entity) {
		return entity != null && entity.method_5752().contains(TITAN_TAG);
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
