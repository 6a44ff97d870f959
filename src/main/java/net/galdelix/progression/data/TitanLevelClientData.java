/*
 * Client-side cache of each player's titan level and XP, keyed by UUID in a concurrent map.
 * Players with no entry read as level 0 with 0 XP.
 */
package net.galdelix.progression.data;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class TitanLevelClientData {
	private static final ConcurrentHashMap<UUID, Data> dataMap = new ConcurrentHashMap<>();

	public static void set(UUID playerUuid, int level, float currentXp) {
		dataMap.put(playerUuid, new Data(level, currentXp));
	}

	public static Data get(UUID playerUuid) {
		// A missing player gets a new default Data object, which is not stored in the map.
		return dataMap.getOrDefault(playerUuid, new Data(0, 0f));
	}

	public static void clear(UUID playerUuid) {
		dataMap.remove(playerUuid);
	}

	public static class Data {
		public final int level;
		public final float currentXp;

		public Data(int level, float currentXp) {
			this.level = level;
			this.currentXp = currentXp;
		}
	}
}
