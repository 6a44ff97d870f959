/*
 * Builds the ability map once, in the constructor, from a Gson list read out of a classpath JSON
 * resource. Each entry's id yields its translation keys and icon id, and its cost yields its rank
 * key. After that, lookups only read the map, which keeps file order.
 */
package net.galdelix.progression.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.galdelix.api.SpringDaoApiMod;
import net.galdelix.api.service.AbilityCatalogService;
import net.galdelix.api.service.AbilityDefinition;

/**
 * The skill tree's abilities, read from data/galdelix/abilities.json. Names, descriptions and
 * icons follow from each id; the rank follows from the cost.
 */
public final class JsonAbilityCatalog implements AbilityCatalogService {
	private static final String RESOURCE = "/data/galdelix/abilities.json";
	private static final String[] RANKS = {"novice", "adept", "expert"};

	private final Map<String, AbilityDefinition> abilities = new LinkedHashMap<>();

	public JsonAbilityCatalog() {
		// A missing resource gives getResourceAsStream a null, and the reader constructor then
		// throws; that failure and any parse error surface as the IllegalStateException below.
		try (Reader reader = new InputStreamReader(
				JsonAbilityCatalog.class.getResourceAsStream(RESOURCE), StandardCharsets.UTF_8)) {
			List<Entry> entries = new Gson().fromJson(reader, new TypeToken<List<Entry>>() {}.getType());
			for (Entry entry : entries) {
				// The cost is clamped to 1..3 before indexing, so a cost of 0 or less is novice
				// and 5 is expert; a cost of 2 gives index 1, adept.
				String rank = RANKS[Math.clamp(entry.cost, 1, RANKS.length) - 1];
				// A duplicate id overwrites the earlier definition but keeps its first position in
				// the LinkedHashMap.
				abilities.put(entry.id, new AbilityDefinition(entry.id, entry.branch, entry.branchLevel,
						List.copyOf(entry.prerequisites), entry.cost,
						"ability.galdelix." + entry.id + ".name",
						"ability.galdelix." + entry.id + ".description",
						"ability.galdelix.rank." + rank,
						SpringDaoApiMod.id("textures/gui/" + entry.id + ".png")));
			}
		} catch (Exception exception) {
			throw new IllegalStateException("Unable to read the ability catalog " + RESOURCE, exception);
		}
	}

	@Override
	public Optional<AbilityDefinition> find(String abilityId) {
		// A null id returns empty rather than reaching the map.
		return Optional.ofNullable(abilityId == null ? null : abilities.get(abilityId));
	}

	private static final class Entry {
		String id;
		String branch;
		int branchLevel;
		/**
		 * An entry that omits prerequisites keeps this empty list, so List.copyOf gets a value.
		 */
		List<String> prerequisites = List.of();
		int cost;
	}

}
