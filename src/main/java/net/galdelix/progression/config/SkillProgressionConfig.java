/*
 * Keeps the tunable numbers for skill progression (node costs, per-level tier tables and traversal
 * settings) in one mutable singleton, INSTANCE, backed by a pretty-printed JSON file. load builds
 * INSTANCE from the file or from field defaults, fills any null section, and writes the result
 * back. toJson, parse and apply let a config travel as text: parse rebuilds and range-checks a
 * separate object, and apply swaps it in without saving it. Readers pick values through cost and
 * the atLevel methods, which map a skill level onto one of four tiers.
 */
package net.galdelix.progression.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.galdelix.api.SpringDaoApiMod;
import net.galdelix.progression.data.SkillBranch;

public final class SkillProgressionConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("galdelix").resolve("skill_progression.json");
    /**
     * This field is public and reassigned by load and apply, so callers should read it each time
     * rather than hold an old reference.
     */
    public static SkillProgressionConfig INSTANCE = new SkillProgressionConfig();

    public NodeCosts nodeCosts = new NodeCosts();
    public BladeDurabilityTiers bladeDurability = new BladeDurabilityTiers();
    public SwordDamageTiers swordDamage = new SwordDamageTiers();
    public GasTiers gas = new GasTiers();
    public MobilityTiers mobility = new MobilityTiers();
    public GasOdmTiers gasAndOdm = new GasOdmTiers();
    public ShifterTiers shifter = new ShifterTiers();
    public OdmTraversalSettings odmTraversal = new OdmTraversalSettings();

    private SkillProgressionConfig() {
    }

    public static void load() {
        try {
            Files.createDirectories(PATH.getParent());
            if (Files.exists(PATH)) {
                // When the document is JSON null, fromJson returns null, and the fallback below
                // gives defaults instead of a null INSTANCE.
                SkillProgressionConfig loaded = GSON.fromJson(Files.readString(PATH), SkillProgressionConfig.class);
                INSTANCE = loaded == null ? new SkillProgressionConfig() : loaded;
            } else {
                INSTANCE = new SkillProgressionConfig();
            }
            // Values read on this path are not passed through sanitizeNumbers; only parse
            // range-checks numbers.
            INSTANCE.ensureSections();
            // Writing the result back adds any missing sections to the file. save logs its own
            // failure, so a file that can be read but not written keeps its loaded settings.
            save();
        } catch (IOException | RuntimeException exception) {
            // Any directory, read or parse failure throws away the partly loaded data and leaves
            // defaults in memory; the file is not rewritten in this case.
            SpringDaoApiMod.LOGGER.error("Failed to load skill progression config {}, using defaults", PATH, exception);
            INSTANCE = new SkillProgressionConfig();
        }
    }

    public static Path getPath() {
        return PATH;
    }

    public static String toJson() {
        // Serializes the live INSTANCE with the same pretty-printing used for the file.
        return GSON.toJson(INSTANCE);
    }

    public static SkillProgressionConfig parse(String json) {
        // Gson throws on malformed text and nothing here catches it, so callers must handle that
        // exception as well as the IllegalArgumentException below.
        SkillProgressionConfig parsed = GSON.fromJson(json, SkillProgressionConfig.class);
        if (parsed == null)
            throw new IllegalArgumentException("Missing skill progression config");
        parsed.ensureSections();
        // The identity set records each object once, so a shared or cyclic reference is walked a
        // single time, without relying on the section classes' equals.
        sanitizeNumbers(parsed, Collections.newSetFromMap(new IdentityHashMap<>()));
        return parsed;
    }

    public static void apply(SkillProgressionConfig config) {
        // Takes the object as given, with no null check or range check, and does not write the
        // file; passing the result of parse keeps the range checks.
        INSTANCE = config;
    }

    public static void save() {
        try {
            Files.createDirectories(PATH.getParent());
            // Overwrites the whole file with the current INSTANCE; an IO failure is logged and
            // swallowed, so callers cannot tell whether the write happened.
            Files.writeString(PATH, GSON.toJson(INSTANCE));
        } catch (IOException exception) {
            SpringDaoApiMod.LOGGER.error("Failed to save skill progression config {}", PATH, exception);
        }
    }

    public int cost(SkillBranch branch, int level) {
        // Only GAS_ODM uses the gasAndOdm costs, and every other branch shares topic. With
        // defaults, cost(GAS_ODM, 2) is 7, while any other branch at level 2 costs 6.
        return branch == SkillBranch.GAS_ODM ? nodeCosts.gasAndOdm.atLevel(level) : nodeCosts.topic.atLevel(level);
    }

    /**
     * Runs on every load and parse so the tier lookups never meet a null section; any section
     * written as null is replaced, and each tier set then fills its own null levels. The defaults
     * here repeat the field initializers, so a change to one must be copied to the other.
     */
    private void ensureSections() {
        if (nodeCosts == null) nodeCosts = new NodeCosts();
        if (nodeCosts.topic == null) nodeCosts.topic = new LevelCosts(3, 6, 10);
        if (nodeCosts.gasAndOdm == null) nodeCosts.gasAndOdm = new LevelCosts(5, 7, 10);
        if (bladeDurability == null) bladeDurability = new BladeDurabilityTiers();
        if (swordDamage == null) swordDamage = new SwordDamageTiers();
        if (gas == null) gas = new GasTiers();
        if (mobility == null) mobility = new MobilityTiers();
        if (gasAndOdm == null) gasAndOdm = new GasOdmTiers();
        if (shifter == null) shifter = new ShifterTiers();
        // odmTraversal holds only primitives, so it needs no second pass below.
        if (odmTraversal == null) odmTraversal = new OdmTraversalSettings();

        bladeDurability.ensureLevels();
        swordDamage.ensureLevels();
        gas.ensureLevels();
        mobility.ensureLevels();
        gasAndOdm.ensureLevels();
        shifter.ensureLevels();
    }

    // Walks public fields recursively and clamps numbers into a safe range; fields named "...Adjustment" may be negative.
    private static void sanitizeNumbers(Object value, Set<Object> visited) {
        // visited.add returns false for an object already seen, which ends the recursion on
        // repeats as well as on null fields.
        if (value == null || !visited.add(value))
            return;
        for (Field field : value.getClass().getFields()) {
            // Skipping statics keeps the walk off the public INSTANCE field, which would otherwise
            // pull the live config into the check.
            if (Modifier.isStatic(field.getModifiers()))
                continue;
            try {
                // Integers such as costs and tier counts are held to 0..1,000,000, so a cost of -3
                // becomes 0.
                if (field.getType() == int.class)
                    field.setInt(value, Math.clamp(field.getInt(value), 0, 1_000_000));
                else if (field.getType() == double.class) {
                    double number = field.getDouble(value);
                    double minimum = field.getName().contains("Adjustment") ? -1_000_000D : 0D;
                    // NaN and infinities become 0 rather than a bound. A
                    // transformationPercentagePointAdjustment of -15 keeps its value, while a
                    // basePullForce of -15 becomes 0.
                    field.setDouble(value, Double.isFinite(number) ? Math.clamp(number, minimum, 1_000_000D) : 0D);
                } else if (field.getType() == float.class) {
                    float number = field.getFloat(value);
                    // Float fields get no Adjustment exception, so any negative float becomes 0.
                    field.setFloat(value, Float.isFinite(number) ? Math.clamp(number, 0F, 1_000_000F) : 0F);
                } else if (!field.getType().isPrimitive() && !field.getType().isEnum()) {
                    // Other reference fields are walked in turn, which reaches every tier object
                    // under each section.
                    sanitizeNumbers(field.get(value), visited);
                }
            } catch (IllegalAccessException exception) {
                // A public field that cannot be accessed propagates out of parse as an unchecked
                // exception.
                throw new IllegalStateException("Could not validate " + field.getName(), exception);
            }
        }
    }

    public static final class NodeCosts {
        /**
         * Default prices of levels 1, 2 and 3 for every branch except GAS_ODM.
         */
        public LevelCosts topic = new LevelCosts(3, 6, 10);
        public LevelCosts gasAndOdm = new LevelCosts(5, 7, 10);
    }

    /**
     * Prices of the three purchasable levels of one branch; the no-argument constructor starts
     * every price at 0.
     */
    public static final class LevelCosts {
        public int level1;
        public int level2;
        public int level3;

        public LevelCosts() {
            this(0, 0, 0);
        }

        public LevelCosts(int level1, int level2, int level3) {
            this.level1 = level1;
            this.level2 = level2;
            this.level3 = level3;
        }

        // Levels outside 1..3 cost Integer.MAX_VALUE, so they can never be bought.
        public int atLevel(int level) {
            // Math.max floors a configured negative price at 0, so a level1 of -3 costs 0 rather
            // than a negative amount.
            return Math.max(0, switch (level) {
                case 1 -> level1;
                case 2 -> level2;
                case 3 -> level3;
                default -> Integer.MAX_VALUE;
            });
        }
    }

    public static final class BladeDurabilityTiers {
        /**
         * Every tier table shares this shape: normal serves level 0, and level1 to level3 serve
         * the bought levels.
         */
        public BladeDurabilityTier normal = new BladeDurabilityTier(10, 2, 5, 8);
        public BladeDurabilityTier level1 = new BladeDurabilityTier(25, 10, 15, 20);
        public BladeDurabilityTier level2 = new BladeDurabilityTier(40, 20, 25, 30);
        public BladeDurabilityTier level3 = new BladeDurabilityTier(55, 20, 30, 40);

        public BladeDurabilityTier atLevel(int level) {
            // Clamping maps any out-of-range level onto the nearest tier: -1 returns normal and 5
            // returns level3.
            return switch (Math.clamp(level, 0, 3)) {
                case 1 -> level1;
                case 2 -> level2;
                case 3 -> level3;
                default -> normal;
            };
        }

        /**
         * Fills only the levels that are null, using the same values as the initializers above.
         */
        private void ensureLevels() {
            if (normal == null) normal = new BladeDurabilityTier(10, 2, 5, 8);
            if (level1 == null) level1 = new BladeDurabilityTier(25, 10, 15, 20);
            if (level2 == null) level2 = new BladeDurabilityTier(40, 20, 25, 30);
            if (level3 == null) level3 = new BladeDurabilityTier(55, 20, 30, 40);
        }
    }

    public static final class BladeDurabilityTier {
        public int maximumWear;
        public int chipped1At;
        public int chipped2At;
        public int chipped3At;

        public BladeDurabilityTier() {
        }

        public BladeDurabilityTier(int maximumWear, int chipped1At, int chipped2At, int chipped3At) {
            this.maximumWear = maximumWear;
            this.chipped1At = chipped1At;
            this.chipped2At = chipped2At;
            this.chipped3At = chipped3At;
        }
    }

    public static final class SwordDamageTiers {
        public SwordDamageTier normal = new SwordDamageTier(2D, 3F, 12F, 4);
        public SwordDamageTier level1 = new SwordDamageTier(4D, 6F, 24F, 3);
        public SwordDamageTier level2 = new SwordDamageTier(5D, 9F, 36F, 2);
        public SwordDamageTier level3 = new SwordDamageTier(7.5D, 12F, 48F, 1);

        public SwordDamageTier atLevel(int level) {
            return switch (Math.clamp(level, 0, 3)) {
                case 1 -> level1;
                case 2 -> level2;
                case 3 -> level3;
                default -> normal;
            };
        }

        private void ensureLevels() {
            if (normal == null) normal = new SwordDamageTier(2D, 3F, 12F, 4);
            if (level1 == null) level1 = new SwordDamageTier(4D, 6F, 24F, 3);
            if (level2 == null) level2 = new SwordDamageTier(5D, 9F, 36F, 2);
            if (level3 == null) level3 = new SwordDamageTier(7.5D, 12F, 48F, 1);
        }
    }

    public static final class SwordDamageTier {
        public double vanillaWeaponDamageBonus;
        public float customBladeSwingDamage;
        public float ogreOrTitanBloodlineSwingDamage;
        public int pureTitanNapeHits;

        public SwordDamageTier() {
        }

        public SwordDamageTier(double vanillaWeaponDamageBonus, float customBladeSwingDamage, float ogreOrTitanBloodlineSwingDamage, int pureTitanNapeHits) {
            this.vanillaWeaponDamageBonus = vanillaWeaponDamageBonus;
            this.customBladeSwingDamage = customBladeSwingDamage;
            this.ogreOrTitanBloodlineSwingDamage = ogreOrTitanBloodlineSwingDamage;
            this.pureTitanNapeHits = pureTitanNapeHits;
        }
    }

    public static final class GasTiers {
        /**
         * In the defaults, capacity rises and both consumption rates fall with each level.
         */
        public GasTier normal = new GasTier(100, 5D, 7D);
        public GasTier level1 = new GasTier(250, 3.5D, 5D);
        public GasTier level2 = new GasTier(500, 1D, 3D);
        public GasTier level3 = new GasTier(750, 0.5D, 1D);

        public GasTier atLevel(int level) {
            return switch (Math.clamp(level, 0, 3)) {
                case 1 -> level1;
                case 2 -> level2;
                case 3 -> level3;
                default -> normal;
            };
        }

        private void ensureLevels() {
            if (normal == null) normal = new GasTier(100, 5D, 7D);
            if (level1 == null) level1 = new GasTier(250, 3.5D, 5D);
            if (level2 == null) level2 = new GasTier(500, 1D, 3D);
            if (level3 == null) level3 = new GasTier(750, 0.5D, 1D);
        }
    }

    public static final class GasTier {
        public int standardCapacity;
        public double normalConsumptionEvery10Ticks;
        public double boostConsumptionEvery10Ticks;

        public GasTier() {
        }

        public GasTier(int standardCapacity, double normalConsumptionEvery10Ticks, double boostConsumptionEvery10Ticks) {
            this.standardCapacity = standardCapacity;
            this.normalConsumptionEvery10Ticks = normalConsumptionEvery10Ticks;
            this.boostConsumptionEvery10Ticks = boostConsumptionEvery10Ticks;
        }
    }

    public static final class MobilityTiers {
        /**
         * In every default tier, dualHookPullForce is 2.4 times basePullForce; for example, 0.04
         * gives 0.096 and 0.16 gives 0.384.
         */
        public MobilityTier normal = new MobilityTier(0.04D, 0.096D, 0.03D, 0.02D, 0.05D, 75D);
        public MobilityTier level1 = new MobilityTier(0.08D, 0.192D, 0.05D, 0.035D, 0.075D, 150D);
        public MobilityTier level2 = new MobilityTier(0.12D, 0.288D, 0.08D, 0.05D, 0.10D, 250D);
        public MobilityTier level3 = new MobilityTier(0.16D, 0.384D, 0.10D, 0.075D, 0.125D, 350D);

        public MobilityTier atLevel(int level) {
            return switch (Math.clamp(level, 0, 3)) {
                case 1 -> level1;
                case 2 -> level2;
                case 3 -> level3;
                default -> normal;
            };
        }

        private void ensureLevels() {
            if (normal == null) normal = new MobilityTier(0.04D, 0.096D, 0.03D, 0.02D, 0.05D, 75D);
            if (level1 == null) level1 = new MobilityTier(0.08D, 0.192D, 0.05D, 0.035D, 0.075D, 150D);
            if (level2 == null) level2 = new MobilityTier(0.12D, 0.288D, 0.08D, 0.05D, 0.10D, 250D);
            if (level3 == null) level3 = new MobilityTier(0.16D, 0.384D, 0.10D, 0.075D, 0.125D, 350D);
        }
    }

    public static final class MobilityTier {
        public double basePullForce;
        public double dualHookPullForce;
        public double baseOrbitForce;
        public double upwardLift;
        public double fullyBoostedUpwardLift;
        public double maximumHookDistance;

        public MobilityTier() {
        }

        public MobilityTier(double basePullForce, double dualHookPullForce, double baseOrbitForce, double upwardLift, double fullyBoostedUpwardLift, double maximumHookDistance) {
            this.basePullForce = basePullForce;
            this.dualHookPullForce = dualHookPullForce;
            this.baseOrbitForce = baseOrbitForce;
            this.upwardLift = upwardLift;
            this.fullyBoostedUpwardLift = fullyBoostedUpwardLift;
            this.maximumHookDistance = maximumHookDistance;
        }
    }

    public static final class GasOdmTiers {
        /**
         * Both forces rise with each level, from 0.114 and 0.10 at normal to 0.516 and 0.40 at
         * level 3.
         */
        public GasOdmTier normal = new GasOdmTier(0.114D, 0.10D);
        public GasOdmTier level1 = new GasOdmTier(0.228D, 0.20D);
        public GasOdmTier level2 = new GasOdmTier(0.432D, 0.30D);
        public GasOdmTier level3 = new GasOdmTier(0.516D, 0.40D);

        public GasOdmTier atLevel(int level) {
            return switch (Math.clamp(level, 0, 3)) {
                case 1 -> level1;
                case 2 -> level2;
                case 3 -> level3;
                default -> normal;
            };
        }

        private void ensureLevels() {
            if (normal == null) normal = new GasOdmTier(0.114D, 0.10D);
            if (level1 == null) level1 = new GasOdmTier(0.228D, 0.20D);
            if (level2 == null) level2 = new GasOdmTier(0.432D, 0.30D);
            if (level3 == null) level3 = new GasOdmTier(0.516D, 0.40D);
        }
    }

    public static final class GasOdmTier {
        public double fullyBoostedDualHookPullForce;
        public double fullyBoostedOrbitForce;

        public GasOdmTier() {
        }

        public GasOdmTier(double fullyBoostedDualHookPullForce, double fullyBoostedOrbitForce) {
            this.fullyBoostedDualHookPullForce = fullyBoostedDualHookPullForce;
            this.fullyBoostedOrbitForce = fullyBoostedOrbitForce;
        }
    }

    public static final class ShifterTiers {
        /**
         * The 1/3 values are saved to JSON as their full decimal expansion.
         */
        public ShifterTier normal = new ShifterTier(1D / 3D, 1D / 3D, 2D, 15D);
        public ShifterTier level1 = new ShifterTier(0.5D, 0.5D, 1.5D, 10D);
        public ShifterTier level2 = new ShifterTier(1D, 1D, 1D, 0D);
        /**
         * The negative adjustment survives parse only because its field name contains Adjustment;
         * renaming that field would turn -15 into 0.
         */
        public ShifterTier level3 = new ShifterTier(1.5D, 1.5D, 0.5D, -15D);

        public ShifterTier atLevel(int level) {
            return switch (Math.clamp(level, 0, 3)) {
                case 1 -> level1;
                case 2 -> level2;
                case 3 -> level3;
                default -> normal;
            };
        }

        private void ensureLevels() {
            if (normal == null) normal = new ShifterTier(1D / 3D, 1D / 3D, 2D, 15D);
            if (level1 == null) level1 = new ShifterTier(0.5D, 0.5D, 1.5D, 10D);
            if (level2 == null) level2 = new ShifterTier(1D, 1D, 1D, 0D);
            if (level3 == null) level3 = new ShifterTier(1.5D, 1.5D, 0.5D, -15D);
        }
    }

    public static final class ShifterTier {
        public double maximumStaminaMultiplier;
        public double regenerationMultiplier;
        public double stateAndActionCostMultiplier;
        public double transformationPercentagePointAdjustment;

        public ShifterTier() {
        }

        public ShifterTier(double maximumStaminaMultiplier, double regenerationMultiplier, double stateAndActionCostMultiplier, double transformationPercentagePointAdjustment) {
            this.maximumStaminaMultiplier = maximumStaminaMultiplier;
            this.regenerationMultiplier = regenerationMultiplier;
            this.stateAndActionCostMultiplier = stateAndActionCostMultiplier;
            this.transformationPercentagePointAdjustment = transformationPercentagePointAdjustment;
        }
    }

    /**
     * These settings have no per-level tiers, so there is no atLevel or ensureLevels for them, and
     * their defaults come only from these initializers.
     */
    public static final class OdmTraversalSettings {
        public double minimumLandingHorizontalSpeed = 0.65D;
        public double slideFrictionPerTick = 0.94D;
        public double slideStopSpeed = 0.1D;
        public double minimumWallRunHorizontalSpeed = 0.25D;
        public double wallRunVerticalSpeed = 0.02D;
        public double wallProbeDistance = 0.75D;
        /**
         * This is the only int field here, and parse clamps it to 0..1,000,000, while the doubles
         * are floored at 0.
         */
        public int odmActivityGraceTicks = 20;
        public double maximumLandingCarrySpeed = 3.5D;
    }
}
