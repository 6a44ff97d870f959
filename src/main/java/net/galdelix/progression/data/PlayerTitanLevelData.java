/*
 * Tracks one player's titan level from 0 to 10 and the XP carried toward the next level. addXp
 * only accumulates XP while progression is enabled for the player. It rolls over as many level-ups
 * as the XP covers, then sends level and XP to the client once. Each level-up, and each full
 * re-application, sets motion, defense and attack scales through server commands and bases the
 * health attribute on the family base plus two per level. Level and XP are saved in a nested NBT
 * compound under DATA_KEY.
 */
package net.galdelix.progression.data;

import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.galdelix.api.service.FamilyBonusService;
import net.galdelix.api.service.SpringDaoServices;
import net.galdelix.progression.handler.SkillProgressionHandler;
import net.galdelix.progression.network.SyncTitanLevelPacket;

public class PlayerTitanLevelData {
	private static final String DATA_KEY = "titan_level_data";

	private int level = 0;
	private float currentXp = 0;

	/**
	 * Index i holds the XP needed to go from level i to level i+1. The ten entries make level 10
	 * the cap, matching the level >= 10 checks.
	 */
	public static final int[] XP_REQUIREMENTS = {
			50,    // Level 0 -> 1
			150,   // Level 1 -> 2
			250,   // Level 2 -> 3
			350,   // Level 3 -> 4
			450,   // Level 4 -> 5
			550,   // Level 5 -> 6
			650,   // Level 6 -> 7
			750,   // Level 7 -> 8
			850,   // Level 8 -> 9
			1000   // Level 9 -> 10
	};

	public static final float XP_TITAN_KILL = 15f;
	public static final float XP_MOVING = 0.005f;
	public static final float XP_RECEIVE_DAMAGE = 0.1f;
	public static final float XP_DO_DAMAGE = 0.1f;

	public static PlayerTitanLevelData get(class_1657 player) {
		return ((DataAccessor) player).galdelix$getTitanLevelData();
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public float getCurrentXp() {
		return currentXp;
	}

	public void setCurrentXp(float currentXp) {
		this.currentXp = currentXp;
	}

	public int getXpForNextLevel() {
		// Returns -1 at max level, because the table has no entry at index 10.
		if (level >= 10) return -1;
		return XP_REQUIREMENTS[level];
	}

	public float getProgressToNextLevel() {
		if (level >= 10) return 1.0f;
		int required = XP_REQUIREMENTS[level];
		// Returns the fraction of the current requirement, e.g. 75 XP at level 1 gives 75/150 =
		// 0.5.
		return currentXp / required;
	}

	public boolean isMaxLevel() {
		return level >= 10;
	}

	public void addXp(float amount, class_3222 player) {
		if (!SkillProgressionHandler.isEnabled(player)) return;
		if (isMaxLevel()) return;
		currentXp += amount;

		// Loops so that one large gain can cross several levels and keep the remainder. At level 0
		// with 240 XP, 50 is spent to reach level 1 and 150 to reach level 2, leaving 40 toward
		// 250. The isMaxLevel check stops indexing past the table at level 10.
		while (!isMaxLevel() && currentXp >= XP_REQUIREMENTS[level]) {
			currentXp -= XP_REQUIREMENTS[level];
			levelUp(player);
		}

		// Syncs once after all level-ups rather than once per level.
		sync(player);
	}

	private void levelUp(class_3222 player) {
		level++;
		applyPehkuiScaling(player);
		player.method_43502(class_2561.method_43469("message.galdelix.titan_level.up", level), false);
	}

	private void applyPehkuiScaling(class_3222 player) {
		if (!SkillProgressionHandler.isEnabled(player)) return;
		// Scales grow linearly with level: at level 4, motion is 1.2, defense 1.1 and attack 1.4.
		float motionScale = 1.0f + (level * 0.05f);
		float defenseScale = 1.0f + (level * 0.025f);
		float attackScale = 1.0f + (level * 0.1f);
		runCommand(player, "scale set pehkui:motion " + motionScale + " " + player.method_7334().getName());
		runCommand(player, "scale set pehkui:defense " + defenseScale + " " + player.method_7334().getName());
		runCommand(player, "scale set pehkui:attack " + attackScale + " " + player.method_7334().getName());

		double familyHealthBase = SpringDaoServices
				.getOrDefault(FamilyBonusService.class, FamilyBonusService.NONE)
				.baseMaxHealth(player);
		// The attribute base is the family base plus 2 per level; a base of 20 at level 3 gives
		// 26.
		player.method_5996(class_5134.field_23716).method_6192(familyHealthBase + level * 2.0);
		player.method_6033(player.method_6032());
	}

	/**
	 * Re-applies all permanent scaling attributes for the current level,
	 * or resets them when progression is disabled for the player.
	 */
	public void applyFullPehkuiScaling(class_3222 player) {
		// When progression is disabled, this resets the scaling, whereas applyPehkuiScaling just
		// returns. Calling this after progression is turned off therefore removes earlier bonuses.
		if (!SkillProgressionHandler.isEnabled(player)) {
			resetProgressionScaling(player);
			return;
		}
		float motionScale = 1.0f + (level * 0.05f);
		float defenseScale = 1.0f + (level * 0.025f);
		float attackScale = 1.0f + (level * 0.1f);
		runCommand(player, "scale set pehkui:motion " + motionScale + " " + player.method_7334().getName());
		runCommand(player, "scale set pehkui:defense " + defenseScale + " " + player.method_7334().getName());
		runCommand(player, "scale set pehkui:attack " + attackScale + " " + player.method_7334().getName());

		double familyHealthBase = SpringDaoServices
				.getOrDefault(FamilyBonusService.class, FamilyBonusService.NONE)
				.baseMaxHealth(player);
		player.method_5996(class_5134.field_23716).method_6192(familyHealthBase + level * 2.0);
		player.method_6033(player.method_6032());
	}

	/**
	 * Restores the family health base and sets all three scales to 1.0. The stored level is kept,
	 * so calling applyFullPehkuiScaling after re-enabling restores the bonuses.
	 */
	private void resetProgressionScaling(class_3222 player) {
		double familyHealthBase = SpringDaoServices
				.getOrDefault(FamilyBonusService.class,FamilyBonusService.NONE)
				.baseMaxHealth(player);
		player.method_5996(class_5134.field_23716).method_6192(familyHealthBase);
		player.method_6033(Math.min(player.method_6032(), player.method_6063()));
		String playerName = player.method_7334().getName();
		runCommand(player, "scale set pehkui:motion 1.0 " + playerName);
		runCommand(player, "scale set pehkui:defense 1.0 " + playerName);
		runCommand(player, "scale set pehkui:attack 1.0 " + playerName);
	}

	private static void runCommand(class_3222 player, String command) {
		// Commands are skipped when method_5682 returns null.
		if (player.method_5682() != null) {
			player.method_5682().method_3734().method_44252(
					player.method_5671().method_9206(4).method_9217(), command);
		}
	}

	public void sync(class_3222 player) {
		SyncTitanLevelPacket.sync(player, level, currentXp);
	}

	public void readFromNbt(class_2487 nbt) {
		class_2487 data = nbt.method_10562(DATA_KEY);
		// Reads the same keys that writeToNbt writes under DATA_KEY.
		level = data.method_10550("level");
		currentXp = data.method_10583("currentXp");
	}

	public void writeToNbt(class_2487 nbt) {
		class_2487 data = new class_2487();
		data.method_10569("level", level);
		data.method_10548("currentXp", currentXp);
		nbt.method_10566(DATA_KEY, data);
	}

	public interface DataAccessor {
		PlayerTitanLevelData galdelix$getTitanLevelData();
	}
}
