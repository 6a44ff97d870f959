/*
 * Holds one player's progression state: a skill-point balance that never goes below zero, a level
 * from 0 to 3 for each skill branch, a first-titan-transformation flag and a set of unlocked
 * non-Shifter ability ids. Purchases go through tryUnlock and tryUnlockAbility, which check every
 * condition before spending points, so a rejected call changes nothing. Whenever the ability set
 * is replaced or loaded from NBT, its ids are filtered against the ability catalog, so unknown ids
 * are dropped. A player reaches its instance through SkillDataHolder.
 */
package net.galdelix.progression.data;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_7225;

public final class PlayerSkillData {
	private int skillPoints;

	private int durabilityLevel;
	private int gasLevel;
	private int mobilityLevel;
	private int swordDamageLevel;
	private int gasOdmLevel;
	private int shifterLevel;
	private boolean firstTitanTransformationCompleted;

	private final Set<String> unlockedNonShifterAbilities = new HashSet<>();

	public int getSkillPoints() {
		return skillPoints;
	}

	public void setSkillPoints(int skillPoints) {
		// Negative inputs are clamped, so setSkillPoints(-4) stores 0.
		this.skillPoints = Math.max(0, skillPoints);
	}

	public void addSkillPoints(int amount) {
		// Zero and negative amounts are ignored. The max handles int overflow: Integer.MAX_VALUE
		// plus 1 wraps to a negative number, which is stored as 0.
		if (amount > 0) {
			this.skillPoints = Math.max(0, this.skillPoints + amount);
		}
	}

	public int getLevel(SkillBranch branch) {
		return switch (branch) {
			case DURABILITY -> durabilityLevel;
			case GAS -> gasLevel;
			case MOBILITY -> mobilityLevel;
			case SWORD_DAMAGE -> swordDamageLevel;
			case GAS_ODM -> gasOdmLevel;
			case SHIFTER -> shifterLevel;
		};
	}

	public void setLevel(SkillBranch branch, int level) {
		// Out-of-range levels are clamped, so 7 stores 3 and -1 stores 0. deserializeNBT relies on
		// this to correct stored values.
		int safeLevel = Math.clamp(level, 0, 3);

		switch (branch) {
			case DURABILITY -> durabilityLevel = safeLevel;
			case GAS -> gasLevel = safeLevel;
			case MOBILITY -> mobilityLevel = safeLevel;
			case SWORD_DAMAGE -> swordDamageLevel = safeLevel;
			case GAS_ODM -> gasOdmLevel = safeLevel;
			case SHIFTER -> shifterLevel = safeLevel;
		}
	}

	public boolean isUnlocked(SkillBranch branch, int level) {
		// A level of 0 or below counts as unlocked for every branch. Otherwise, the branch must
		// already be at or above that level.
		return level <= 0 || getLevel(branch) >= level;
	}

	/**
	 * Levels are bought one at a time, each requiring the previous one.
	 * ODM Equipment Level 1 additionally requires Gas Level 2 and Mobility Level 2.
	 *
	 * Buying an ODM level does not raise the Gas / Mobility branches.
	 */
	public boolean meetsPrerequisites(SkillBranch branch, int targetLevel) {
		// The target must be exactly one above the current level and within 1..3. With GAS at 1,
		// target 2 passes and target 3 fails; with GAS at 3, no target passes.
		if (targetLevel < 1 || targetLevel > 3 || targetLevel != getLevel(branch) + 1) {
			return false;
		}

		if (branch == SkillBranch.GAS_ODM && targetLevel == 1) {
			return gasLevel >= 2 && mobilityLevel >= 2;
		}

		return true;
	}

	public boolean tryUnlock(SkillBranch branch, int targetLevel, int cost) {
		// All checks run before any state changes. A negative cost is rejected so that it cannot
		// add points. Example: with 6 points, buying GAS level 2 at cost 6 leaves 0 points and GAS
		// at 2.
		if (!meetsPrerequisites(branch, targetLevel) || cost < 0 || skillPoints < cost) {
			return false;
		}

		skillPoints -= cost;
		setLevel(branch, targetLevel);
		return true;
	}

	public boolean isAbilityUnlocked(String abilityId) {
		return abilityId != null && unlockedNonShifterAbilities.contains(abilityId);
	}

	public Set<String> getUnlockedNonShifterAbilities() {
		return Collections.unmodifiableSet(unlockedNonShifterAbilities);
	}

	public void setUnlockedNonShifterAbilities(Collection<String> abilityIds) {
		// The set is cleared first, so passing null leaves it empty.
		unlockedNonShifterAbilities.clear();

		if (abilityIds == null) {
			return;
		}

		for (String abilityId : abilityIds) {
			// Ids the ability catalog does not find are dropped without error.
			if (AbilityCatalogs.find(abilityId).isPresent()) {
				unlockedNonShifterAbilities.add(abilityId);
			}
		}
	}

	/**
	 * Unlocks an ability outside the Shifter branch and spends its skill points.
	 *
	 * @param abilityId the ability id
	 * @param cost the skill points to spend
	 * @return true when the points were charged and the unlock recorded; false when the balance is
	 *         too low, or the id is null, unknown or already unlocked
	 */
	public boolean tryUnlockAbility(String abilityId, int cost) {
		// A negative cost is also rejected, so the balance can never grow through this call.
		if (abilityId == null || cost < 0 || skillPoints < cost
				|| AbilityCatalogs.find(abilityId).isEmpty() || unlockedNonShifterAbilities.contains(abilityId)) {
			return false;
		}

		skillPoints -= cost;
		unlockedNonShifterAbilities.add(abilityId);
		return true;
	}

	public boolean hasCompletedFirstTitanTransformation() {
		return firstTitanTransformationCompleted;
	}

	public void markFirstTitanTransformationCompleted() {
		this.firstTitanTransformationCompleted = true;
	}

	/**
	 * The ability set is refilled element by element and re-filtered against the catalog, so the
	 * two instances never share it.
	 */
	public void copyFrom(PlayerSkillData other) {
		this.skillPoints = other.skillPoints;
		this.durabilityLevel = other.durabilityLevel;
		this.gasLevel = other.gasLevel;
		this.mobilityLevel = other.mobilityLevel;
		this.swordDamageLevel = other.swordDamageLevel;
		this.gasOdmLevel = other.gasOdmLevel;
		this.shifterLevel = other.shifterLevel;
		this.firstTitanTransformationCompleted = other.firstTitanTransformationCompleted;
		setUnlockedNonShifterAbilities(other.unlockedNonShifterAbilities);
	}

	public class_2487 serializeNBT(class_7225.class_7874 provider) {
		class_2487 tag = new class_2487();
		tag.method_10569("skillPoints", skillPoints);
		tag.method_10569("durabilityLevel", durabilityLevel);
		tag.method_10569("gasLevel", gasLevel);
		tag.method_10569("mobilityLevel", mobilityLevel);
		tag.method_10569("swordDamageLevel", swordDamageLevel);
		tag.method_10569("gasOdmLevel", gasOdmLevel);
		tag.method_10569("shifterLevel", shifterLevel);
		tag.method_10556("firstTitanTransformationCompleted", firstTitanTransformationCompleted);
		class_2487 abilities = new class_2487();
		// Each unlocked id is stored as a boolean key set to true inside a nested compound, which
		// deserializeNBT reads back.
		for (String abilityId : unlockedNonShifterAbilities) {
			abilities.method_10556(abilityId, true);
		}
		tag.method_10566("unlockedNonShifterAbilities", abilities);
		return tag;
	}

	public void deserializeNBT(class_7225.class_7874 provider, class_2487 tag) {
		// Values pass through the clamping setters, so a stored level of 5 loads as 3 and negative
		// points load as 0.
		setSkillPoints(tag.method_10550("skillPoints"));
		setLevel(SkillBranch.DURABILITY, tag.method_10550("durabilityLevel"));
		setLevel(SkillBranch.GAS, tag.method_10550("gasLevel"));
		setLevel(SkillBranch.MOBILITY, tag.method_10550("mobilityLevel"));
		setLevel(SkillBranch.SWORD_DAMAGE, tag.method_10550("swordDamageLevel"));
		setLevel(SkillBranch.GAS_ODM, tag.method_10550("gasOdmLevel"));
		setLevel(SkillBranch.SHIFTER, tag.method_10550("shifterLevel"));
		firstTitanTransformationCompleted = tag.method_10577("firstTitanTransformationCompleted");
		unlockedNonShifterAbilities.clear();
		if (tag.method_10545("unlockedNonShifterAbilities")) {
			class_2487 abilities = tag.method_10562("unlockedNonShifterAbilities");
			for (String abilityId : abilities.method_10541()) {
				// Only entries flagged true that the catalog still knows are restored. Abilities
				// removed from the catalog therefore disappear on load.
				if (abilities.method_10577(abilityId) && AbilityCatalogs.find(abilityId).isPresent()) {
					unlockedNonShifterAbilities.add(abilityId);
				}
			}
		}
	}

	public static PlayerSkillData get(class_1657 player) {
		// The player object must implement SkillDataHolder; otherwise the cast throws
		// ClassCastException.
		return ((SkillDataHolder) player).galdelix$getSkillData();
	}

	public interface SkillDataHolder {
		PlayerSkillData galdelix$getSkillData();

		void galdelix$setSkillData(PlayerSkillData data);
	}
}
