/*
 * Client-side static copy of the server's progression settings for the local player, overwritten
 * by update from each SyncSkillDataPacket. Until the first packet arrives, the fields hold the
 * built-in defaults below. Getters expose each tuning value. hasUnlockedAbility and cost combine
 * the synced flags, ability set and prices into answers for client code.
 */
package net.galdelix.progression.data;

import java.util.HashSet;
import java.util.Set;

import net.galdelix.progression.network.SyncSkillDataPacket;

public final class SkillProgressionClientData {
	private static boolean progressionEnabled;
	private static boolean hasTitanPower;
	private static boolean supporterEarlyAccess;
	private static final Set<String> unlockedNonShifterAbilities = new HashSet<>();

	/**
	 * Skill-point prices for levels 1 to 3 of every branch except GAS_ODM, which uses the gasOdm
	 * prices below; cost chooses between them.
	 */
	private static int topicCost1 = 3;
	private static int topicCost2 = 6;
	private static int topicCost3 = 10;

	private static int gasOdmCost1 = 5;
	private static int gasOdmCost2 = 7;
	private static int gasOdmCost3 = 10;

	private static int maximumGas = 500;
	private static double normalGasConsumption = 1.0;
	private static double boostGasConsumption = 3.0;

	private static double basePull = 0.12;
	private static double dualPull = 0.288;
	private static double fullyBoostedDualPull = 0.432;

	private static double baseOrbit = 0.08;
	private static double fullyBoostedOrbit = 0.30;
	private static double upwardLift = 0.05;
	private static double fullyBoostedUpwardLift = 0.10;
	private static double maximumHookDistance = 250.0;
	private static double minimumLandingHorizontalSpeed = 0.65;
	private static double slideFrictionPerTick = 0.94;
	private static double slideStopSpeed = 0.10;
	private static double minimumWallRunHorizontalSpeed = 0.25;
	private static double wallRunVerticalSpeed = 0.02;
	private static double wallProbeDistance = 0.75;

	private static int odmActivityGraceTicks = 20;
	private static double maximumLandingCarrySpeed = 3.5;

	private SkillProgressionClientData() {
	}

	public static void update(SyncSkillDataPacket packet) {
		progressionEnabled = packet.progressionEnabled();
		hasTitanPower = packet.hasTitanPower();
		supporterEarlyAccess = packet.supporterEarlyAccess();
		unlockedNonShifterAbilities.clear();
		// The set is cleared before refilling, so abilities missing from the packet are removed.
		unlockedNonShifterAbilities.addAll(packet.unlockedNonShifterAbilities());

		topicCost1 = packet.topicCost1();
		topicCost2 = packet.topicCost2();
		topicCost3 = packet.topicCost3();
		gasOdmCost1 = packet.gasOdmCost1();
		gasOdmCost2 = packet.gasOdmCost2();
		gasOdmCost3 = packet.gasOdmCost3();
		maximumGas = packet.maximumGas();
		normalGasConsumption = packet.normalGasConsumption();
		boostGasConsumption = packet.boostGasConsumption();
		basePull = packet.basePull();
		dualPull = packet.dualPull();
		fullyBoostedDualPull = packet.fullyBoostedDualPull();
		baseOrbit = packet.baseOrbit();
		fullyBoostedOrbit = packet.fullyBoostedOrbit();
		upwardLift = packet.upwardLift();
		fullyBoostedUpwardLift = packet.fullyBoostedUpwardLift();
		maximumHookDistance = packet.maximumHookDistance();
		// Some values are bounded on receipt: friction 1.2 becomes 1.0, a probe distance of 0.2
		// becomes 0.35, and negative grace ticks become 0. The costs, gas and pull values, orbit
		// values, lift values, hook distance and wall-run vertical speed are taken as sent.
		minimumLandingHorizontalSpeed = Math.max(0.0, packet.minimumLandingHorizontalSpeed());
		slideFrictionPerTick = Math.clamp(packet.slideFrictionPerTick(), 0.0, 1.0);
		slideStopSpeed = Math.max(0.0, packet.slideStopSpeed());
		minimumWallRunHorizontalSpeed = Math.max(0.0, packet.minimumWallRunHorizontalSpeed());
		wallRunVerticalSpeed = packet.wallRunVerticalSpeed();
		wallProbeDistance = Math.max(0.35, packet.wallProbeDistance());
		odmActivityGraceTicks = Math.max(0, packet.odmActivityGraceTicks());
		maximumLandingCarrySpeed = Math.max(0.1, packet.maximumLandingCarrySpeed());
	}

	/**
	 * Only the flags and the ability set are cleared; costs and tuning keep their last synced
	 * values.
	 */
	public static void reset() {
		progressionEnabled = false;
		hasTitanPower = false;
		supporterEarlyAccess = false;
		unlockedNonShifterAbilities.clear();
	}

	public static boolean isProgressionEnabled() {
		return progressionEnabled;
	}

	public static boolean hasTitanPower() {
		return hasTitanPower;
	}

	public static boolean hasSupporterEarlyAccess() {
		return supporterEarlyAccess;
	}

	public static boolean hasUnlockedAbility(String abilityId) {
		// An ability is allowed only if the catalog knows it and it either has no prerequisites or
		// the player has supporter early access. With progression disabled, every allowed ability
		// counts as unlocked; otherwise it must also be in the synced set. A known ability with
		// prerequisites and no early access returns false, whatever the set holds.
		boolean contentAllowed = AbilityCatalogs.find(abilityId)
				.map(ability -> ability.prerequisites().isEmpty() || supporterEarlyAccess)
				.orElse(false);
		return contentAllowed
				&& (!progressionEnabled || unlockedNonShifterAbilities.contains(abilityId));
	}

	public static int cost(SkillBranch branch, int level) {
		// GAS_ODM has its own price table. Levels outside 1..3 cost Integer.MAX_VALUE, so no
		// balance can cover them. cost(GAS, 2) returns topicCost2, which is 6 until a packet
		// changes it.
		boolean combined = branch == SkillBranch.GAS_ODM;
		return switch (level) {
			case 1 -> combined ? gasOdmCost1 : topicCost1;
			case 2 -> combined ? gasOdmCost2 : topicCost2;
			case 3 -> combined ? gasOdmCost3 : topicCost3;
			default -> Integer.MAX_VALUE;
		};
	}

	public static int maximumGas() {
		return maximumGas;
	}

	public static double normalGasConsumption() {
		return normalGasConsumption;
	}

	public static double boostGasConsumption() {
		return boostGasConsumption;
	}

	public static double basePull() {
		return basePull;
	}

	public static double dualPull() {
		return dualPull;
	}

	public static double fullyBoostedDualPull() {
		return fullyBoostedDualPull;
	}

	public static double baseOrbit() {
		return baseOrbit;
	}

	public static double fullyBoostedOrbit() {
		return fullyBoostedOrbit;
	}

	public static double upwardLift() {
		return upwardLift;
	}

	public static double fullyBoostedUpwardLift() {
		return fullyBoostedUpwardLift;
	}

	public static double maximumHookDistance() {
		return maximumHookDistance;
	}

	public static double minimumLandingHorizontalSpeed() {
		return minimumLandingHorizontalSpeed;
	}

	public static double slideFrictionPerTick() {
		return slideFrictionPerTick;
	}

	public static double slideStopSpeed() {
		return slideStopSpeed;
	}

	public static double minimumWallRunHorizontalSpeed() {
		return minimumWallRunHorizontalSpeed;
	}

	public static double wallRunVerticalSpeed() {
		return wallRunVerticalSpeed;
	}

	public static double wallProbeDistance() {
		return wallProbeDistance;
	}

	public static int odmActivityGraceTicks() {
		return odmActivityGraceTicks;
	}

	public static double maximumLandingCarrySpeed() {
		return maximumLandingCarrySpeed;
	}
}
