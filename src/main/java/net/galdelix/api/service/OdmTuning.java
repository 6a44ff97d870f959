package net.galdelix.api.service;

/** ODM gear tuning for one player, in the order the progression module computes it. */
public record OdmTuning(
        int maximumGas, double normalGasConsumption, double boostGasConsumption,
        double basePull, double dualPull, double fullyBoostedDualPull,
        double baseOrbit, double fullyBoostedOrbit, double upwardLift, double fullyBoostedUpwardLift,
        double maximumHookDistance, double minimumLandingHorizontalSpeed, double slideFrictionPerTick,
        double slideStopSpeed, double minimumWallRunHorizontalSpeed, double wallRunVerticalSpeed,
        double wallProbeDistance, int odmActivityGraceTicks, double maximumLandingCarrySpeed) {
    /** The level-2 tuning, used while progression is off. */
    public static final OdmTuning DEFAULT = new OdmTuning(500, 1.0, 3.0, 0.12, 0.288, 0.432, 0.08, 0.30,
            0.05, 0.10, 250.0, 0.65, 0.94, 0.10, 0.25, 0.02, 0.75, 20, 3.5);
}
