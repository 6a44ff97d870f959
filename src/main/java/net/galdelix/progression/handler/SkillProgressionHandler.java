/*
 * Ties per-player skill progression to gameplay. It decides whether progression is active, checks
 * branch and ability unlocks against stored skill data, and turns branch levels into blade, gas,
 * mobility and shifter values. register hooks tick, respawn, join, disconnect and stop events. On
 * each tick it resyncs a player only when the enabled flag or supporter entitlement changes, then
 * reapplies the attack modifier, blade wear and gear capacity. Static maps keyed by player or
 * titan UUID hold change detection, fractional gas remainders and nape hit counts; service()
 * exposes the same logic through ProgressionService.
 */
package net.galdelix.progression.handler;

import daot.BladeItem;
import daot.DannysAot;
import daot.ODMGearItem;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.gamerule.v1.GameRuleFactory;
import net.fabricmc.fabric.api.gamerule.v1.GameRuleRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1928;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_9279;
import net.minecraft.class_9334;
import net.galdelix.api.service.AbilityDefinition;
import net.galdelix.api.service.EntitlementService;
import net.galdelix.api.service.OdmTuning;
import net.galdelix.api.service.ProgressionService;
import net.galdelix.api.service.SpringDaoServices;
import net.galdelix.api.service.TitanLookupService;
import net.galdelix.progression.config.ProgressionConfig;
import net.galdelix.progression.config.SkillProgressionConfig;
import net.galdelix.progression.data.AbilityCatalogs;
import net.galdelix.progression.data.PlayerSkillData;
import net.galdelix.progression.data.PlayerTitanLevelData;
import net.galdelix.progression.data.SkillBranch;
import net.galdelix.progression.data.SkillProgressionClientData;
import net.galdelix.progression.network.SyncProgressionConfigPacket;
import net.galdelix.progression.network.SyncSkillDataPacket;

public final class SkillProgressionHandler {
    /**
     * World game rule that defaults to true. On the server, progression needs both the
     * ProgressionConfig switch and this rule, so either one can turn it off.
     */
    public static final class_1928.class_4313<class_1928.class_4310> SPRING_PROGRESSION = GameRuleRegistry.register(
            "SpringProgression",
            class_1928.class_5198.field_24094,
            GameRuleFactory.createBooleanRule(true)
    );
    /**
     * Tag key that applyGearCapacity writes into an ODM stack's data to hold its gas capacity.
     */
    private static final String MAX_GAS_TAG = "SpringProgressionMaxGas";
    /**
     * Tag key for the per-stack maximum blade wear. applyBladeWearMetadata writes it and
     * getStoredMaximumBladeWear reads it back.
     */
    private static final String MAX_BLADE_WEAR_TAG = "SpringProgressionMaxBladeWear";
    /**
     * Gas capacity applied to ODM stacks at every skill level. It is also the capacity in the
     * server-side OdmTuning.
     */
    public static final int FIXED_ODM_GAS_CAPACITY = 500;
    /**
     * Fixed modifier id, so applyBladeDamageModifier can remove the previous copy by id before
     * adding a new one, and the bonus never stacks.
     */
    private static final class_2960 BLADE_DAMAGE_MODIFIER = class_2960.method_60655("galdelix", "skill_blade_damage");
    /**
     * Bonus the blade is treated as already giving. applyBladeDamageModifier adds only configured
     * minus this, and bladeDamageMultiplier divides by it; a configured 8.0 gives a +3.0 modifier
     * and a 1.6 multiplier.
     */
    private static final double DANNY_BLADE_WEAPON_BONUS = 5.0D;
    /**
     * Last observed enabled flag per player. A missing entry counts as a change, so a player's
     * first tick always rescales and syncs.
     */
    private static final Map<UUID, Boolean> LAST_ENABLED_STATE = new HashMap<>();
    /**
     * Last observed supporter entitlement per player, compared the same way as the enabled flag.
     */
    private static final Map<UUID, Boolean> LAST_SUPPORTER_STATE = new HashMap<>();
    // Concurrent because in single player the client and the integrated server threads both
    // consume gas through this map.
    private static final Map<ConsumptionKey, Double> GAS_REMAINDERS = new ConcurrentHashMap<>();
    /**
     * Counts qualifying nape hits per titan UUID, not per attacker, so hits from several players
     * add up. An entry is removed when its threshold is reached, when the required count is 1, or
     * when the server stops.
     */
    private static final Map<UUID, Integer> PURE_NAPE_HITS = new HashMap<>();
    /**
     * Guard that keeps repeated register calls from adding duplicate listeners.
     */
    private static boolean registered;

    private SkillProgressionHandler() {
    }

    public static void register() {
        // Second and later calls stop here, so each event gets exactly one listener from this
        // class.
        if (registered) {
            return;
        }
        registered = true;
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (class_3222 player : server.method_3760().method_14571()) {
                boolean enabled = isEnabled(player);
                // put returns the old value, so reading and recording the flag happen in one step.
                // null means the player had no entry yet.
                Boolean previous = LAST_ENABLED_STATE.put(player.method_5667(), enabled);
                boolean supporter = hasSupporterEarlyAccess(player);
                Boolean previousSupporter = LAST_SUPPORTER_STATE.put(player.method_5667(), supporter);
                // Scaling and the skill-data packet are sent only when a flag changes, while the
                // effects below run on every tick for every player.
                if (previous == null || previous != enabled || previousSupporter == null || previousSupporter != supporter) {
                    PlayerTitanLevelData.get(player).applyFullPehkuiScaling(player);
                    SyncSkillDataPacket.send(player);
                }
                // Runs on each tick: the blade wear and capacity helpers return early when the
                // stored tag already matches, and the attack modifier is removed and re-added.
                applyPlayerEffects(player);
            }
        });
        // Copies skill data from the old player object to the new one so points and unlocks carry
        // over. The alive flag is not checked, so the copy also happens after death.
        ServerPlayerEvents.COPY_FROM.register((oldPlayer, newPlayer, alive) ->
                PlayerSkillData.get(newPlayer).copyFrom(PlayerSkillData.get(oldPlayer)));
        // Reapplies effects to the new player object and resyncs it after respawn.
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            applyPlayerEffects(newPlayer);
            SyncSkillDataPacket.send(newPlayer);
        });
        // On join, effects and sync are applied right away. Since the tick maps have no entry for
        // the player yet, the first tick also sends a sync.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            applyPlayerEffects(handler.field_14140);
            SyncSkillDataPacket.send(handler.field_14140);
        });
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            UUID uuid = handler.field_14140.method_5667();
            LAST_ENABLED_STATE.remove(uuid);
            LAST_SUPPORTER_STATE.remove(uuid);
            // Removes every remainder for this player: both side values and both boosting values
            // of ConsumptionKey. Nape hit counts are keyed by titan and stay.
            GAS_REMAINDERS.keySet().removeIf(key -> key.playerUuid().equals(uuid));
        });
        // Clears all four maps, including nape counts that would otherwise remain until a titan
        // reaches its threshold.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            LAST_ENABLED_STATE.clear();
            LAST_SUPPORTER_STATE.clear();
            GAS_REMAINDERS.clear();
            PURE_NAPE_HITS.clear();
        });
    }

    /**
     * When method_8608 is true, the value comes from SkillProgressionClientData. Otherwise both
     * the config switch and the SpringProgression rule must be on.
     */
    public static boolean isEnabled(class_1657 player) {
        if (player.method_37908().method_8608()) {
            return SkillProgressionClientData.isProgressionEnabled();
        }
        return ProgressionConfig.progressionEnabled()
                && player.method_37908().method_8450().method_8355(SPRING_PROGRESSION);
    }

    /**
     * With progression off, every branch level counts as unlocked.
     */
    public static boolean hasUnlocked(class_1657 player, SkillBranch branch, int requiredLevel) {
        return !isEnabled(player) || PlayerSkillData.get(player).isUnlocked(branch, requiredLevel);
    }

    /**
     * An unknown ability id gives false, even when progression is off.
     */
    public static boolean hasUnlockedAbility(class_1657 player, String abilityId) {
        return AbilityCatalogs.find(abilityId)
                .map(ability -> hasUnlockedAbility(player, ability))
                .orElse(false);
    }

    /**
     * The early-access check runs first and applies even when progression is off. A non-supporter
     * is therefore denied any ability that has prerequisites, whatever the enabled state.
     */
    public static boolean hasUnlockedAbility(class_1657 player, AbilityDefinition ability) {
        return hasNonShifterEarlyAccess(player, ability)
                && (!isEnabled(player) || PlayerSkillData.get(player).isAbilityUnlocked(ability.id()));
    }

    /**
     * An ability with no prerequisites passes outright. An ability with any prerequisite needs the
     * non_shifter_early_access entitlement.
     */
    public static boolean hasNonShifterEarlyAccess(class_1657 player, AbilityDefinition ability) {
        return ability.prerequisites().isEmpty() || hasSupporterEarlyAccess(player);
    }

    /**
     * Grants one point per call and does nothing when progression is off. The sync sends the new
     * total to the client.
     */
    public static void awardTitanKillPoint(class_3222 player) {
        if (!isEnabled(player)) {
            return;
        }
        PlayerSkillData.get(player).addSkillPoints(1);
        player.method_7353(class_2561.method_43471("message.galdelix.skill_point_gained"), true);
        SyncSkillDataPacket.send(player);
    }

    /**
     * Checks run in order: progression enabled, then titan power for the SHIFTER branch, then the
     * configured cost passed to data.tryUnlock. Every path ends by sending a sync, so the client's
     * tree state is refreshed on failure too.
     */
    public static void tryUnlock(class_3222 player, SkillBranch branch, int targetLevel) {
        if (!isEnabled(player)) {
            player.method_7353(class_2561.method_43471("message.galdelix.skill_tree.disabled"), true);
            SyncSkillDataPacket.send(player);
            return;
        }
        if (branch == SkillBranch.SHIFTER
                && !SpringDaoServices.getOrDefault(TitanLookupService.class, TitanLookupService.NONE).hasTitanPower(player)) {
            player.method_7353(class_2561.method_43470("You need a Titan power to unlock Shifter skills."), true);
            SyncSkillDataPacket.send(player);
            return;
        }
        PlayerSkillData data = PlayerSkillData.get(player);
        int cost = SkillProgressionConfig.INSTANCE.cost(branch, targetLevel);
        if (data.tryUnlock(branch, targetLevel, cost)) {
            // On success the new tier's effects are applied at once instead of waiting for the
            // next tick.
            applyPlayerEffects(player);
            player.method_7353(class_2561.method_43469("message.galdelix.skill_tree.unlocked", targetLevel), true);
        } else {
            player.method_7353(class_2561.method_43471("message.galdelix.skill_tree.cannot_unlock"), true);
        }
        SyncSkillDataPacket.send(player);
    }

    public static void tryUnlockAbility(class_3222 player, String abilityId) {
        // An unknown id returns silently, with no message and no sync.
        AbilityDefinition ability = AbilityCatalogs.find(abilityId).orElse(null);
        if (ability == null) {
            return;
        }
        // Early access is checked before the enabled state, so a non-supporter gets the testing
        // message even when progression is off.
        if (!hasNonShifterEarlyAccess(player, ability)) {
            player.method_43502(class_2561.method_43470("Being tested. Supporter early access is required for this ability."), false);
            SyncSkillDataPacket.send(player);
            return;
        }
        if (!isEnabled(player)) {
            player.method_7353(class_2561.method_43471("message.galdelix.skill_tree.disabled"), true);
            SyncSkillDataPacket.send(player);
            return;
        }
        PlayerSkillData data = PlayerSkillData.get(player);
        SkillBranch abilityBranch = AbilityCatalogs.branch(ability);
        // A null branch means the ability maps to no branch, so it can never pass this check.
        boolean branchUnlocked = abilityBranch != null && data.isUnlocked(abilityBranch, ability.branchLevel());
        boolean prerequisitesUnlocked = ability.prerequisites().stream().allMatch(data::isAbilityUnlocked);
        // Short-circuit order: data.tryUnlockAbility, which takes the unlock cost, runs only after
        // the branch level and all prerequisites pass.
        if (branchUnlocked && prerequisitesUnlocked && data.tryUnlockAbility(ability.id(), ability.unlockCost())) {
            player.method_7353(class_2561.method_43469("message.galdelix.skill_tree.ability_unlocked", class_2561.method_43471(ability.nameKey())), true);
        } else {
            player.method_7353(class_2561.method_43471("message.galdelix.skill_tree.cannot_unlock"), true);
        }
        SyncSkillDataPacket.send(player);
    }

    public static SkillProgressionConfig.BladeDurabilityTier bladeDurability(class_1309 user) {
        // Non-players, and players with progression off, fall back to level 2, so the disabled
        // state behaves like the level-2 tier.
        int level = user instanceof class_1657 player && isEnabled(player)
                ? PlayerSkillData.get(player).getLevel(SkillBranch.DURABILITY)
                : 2;
        return SkillProgressionConfig.INSTANCE.bladeDurability.atLevel(level);
    }

    public static SkillProgressionConfig.SwordDamageTier swordDamage(class_1657 player) {
        int level = isEnabled(player) ? PlayerSkillData.get(player).getLevel(SkillBranch.SWORD_DAMAGE) : 2;
        return SkillProgressionConfig.INSTANCE.swordDamage.atLevel(level);
    }

    public static SkillProgressionConfig.ShifterTier shifter(class_1657 player) {
        int level = isEnabled(player) ? PlayerSkillData.get(player).getLevel(SkillBranch.SHIFTER) : 2;
        return SkillProgressionConfig.INSTANCE.shifter.atLevel(level);
    }

    /**
     * With progression on for a server-player attacker, the tier value replaces the original
     * damage instead of scaling it. The original is returned only for other attackers or when
     * progression is off.
     */
    public static float modifyCustomBladeSwingDamage(class_1309 target, class_1282 source, float originalDamage) {
        if (!(source.method_5529() instanceof class_3222 player) || !isEnabled(player)) {
            return originalDamage;
        }
        SkillProgressionConfig.SwordDamageTier tier = swordDamage(player);
        // Players with either the titan_bloodline or the ogre_shifter tag use the bloodline column
        // of the tier.
        boolean specialBloodline = player.method_5752().contains("titan_bloodline") || player.method_5752().contains("ogre_shifter");
        float damage = specialBloodline ? tier.ogreOrTitanBloodlineSwingDamage : tier.customBladeSwingDamage;
        // Against players the value is halved after choosing the column; a tier value of 10.0
        // becomes 5.0.
        if (target instanceof class_1657) {
            // Swing damage against players is halved.
            damage *= 0.50F;
        }
        return damage;
    }

    /**
     * Whenever damage is applied, returns whatever method_5643 returns. A configured count of 0 or
     * less is clamped to 1. With 3 required hits, the first two calls store counts 1 and 2 and
     * return true; the third applies the original damage and clears the entry.
     */
    public static boolean handlePureTitanNapeHit(class_1309 titan, class_1282 source, float originalDamage) {
        if (!(source.method_5529() instanceof class_3222 player) || !isEnabled(player)) {
            return titan.method_5643(source, originalDamage);
        }
        int requiredHits = Math.max(1, swordDamage(player).pureTitanNapeHits);
        if (requiredHits == 1) {
            // Clears a count left over from an earlier, higher requirement, so it cannot carry
            // into later hits.
            PURE_NAPE_HITS.remove(titan.method_5667());
            return titan.method_5643(source, originalDamage);
        }
        // merge stores 1 for a new titan, otherwise adds 1 to the existing count.
        int hits = PURE_NAPE_HITS.merge(titan.method_5667(), 1, Integer::sum);
        if (hits >= requiredHits) {
            PURE_NAPE_HITS.remove(titan.method_5667());
            return titan.method_5643(source, originalDamage);
        }
        // Hits below the required count are only counted and deal no damage.
        return true;
    }

    public static int getStoredMaximumGas(class_1799 stack, int fallback) {
        return FIXED_ODM_GAS_CAPACITY;
    }

    /**
     * Returns the fallback when the stack has no data or the stored value is zero or negative.
     * Callers pass -1 to tell "no tag" apart from any valid maximum.
     */
    public static int getStoredMaximumBladeWear(class_1799 stack, int fallback) {
        class_9279 data = stack.method_57824(class_9334.field_49628);
        if (data == null) {
            return fallback;
        }
        int configured = data.method_57461().method_10550(MAX_BLADE_WEAR_TAG);
        return configured > 0 ? configured : fallback;
    }

    /**
     * Both slots use the fixed capacity. Stacks that are not ODM gear are skipped by the overload.
     */
    public static void applyGearCapacity(class_1657 player) {
        applyGearCapacity(player.method_6118(class_1304.field_6174), FIXED_ODM_GAS_CAPACITY);
        applyGearCapacity(player.method_6118(class_1304.field_6172), FIXED_ODM_GAS_CAPACITY);
    }

    private static void applyGearCapacity(class_1799 stack, int maximumGas) {
        if (!(stack.method_7909() instanceof ODMGearItem)) {
            return;
        }
        // The capacity is clamped to at least 1 before it is compared and written.
        int safeMaximum = Math.max(1, maximumGas);
        if (getStoredMaximumGas(stack, -1) == safeMaximum) {
            return;
        }
        // The gas amount is read before the capacity tag is written and set again afterwards, so
        // the player keeps the same gas through the capacity change.
        int currentGas = ODMGearItem.getGas(stack);
        class_9279.method_57452(class_9334.field_49628, stack,
                tag -> tag.method_10569(MAX_GAS_TAG, safeMaximum));
        ODMGearItem.setGas(stack, currentGas);
    }

    /**
     * With progression off, the caller's fallbackAmount is consumed directly. Otherwise the
     * per-call amount from the synced or configured tier can be fractional, and only whole units
     * are taken from the gear. At 0.4 per call: 0.4 and 0.8 take nothing, then 1.2 takes one unit
     * and keeps 0.2.
     */
    public static boolean consumeOdmGas(class_1799 stack, int fallbackAmount, class_1657 player, boolean boosting) {
        if (!isEnabled(player)) {
            return DannysAot.consumeGasFromGear(stack, fallbackAmount, player);
        }
        double configuredAmount;
        // When method_8608 is true, the rates come from synced client data. Otherwise they come
        // from the config tier for the player's GAS level.
        if (player.method_37908().method_8608()) {
            configuredAmount = boosting
                    ? SkillProgressionClientData.boostGasConsumption()
                    : SkillProgressionClientData.normalGasConsumption();
        } else {
            int level = PlayerSkillData.get(player).getLevel(SkillBranch.GAS);
            SkillProgressionConfig.GasTier tier = SkillProgressionConfig.INSTANCE.gas.atLevel(level);
            configuredAmount = boosting ? tier.boostConsumptionEvery10Ticks : tier.normalConsumptionEvery10Ticks;
        }
        // Separate keys per side and boosting mode keep the two sides' remainders apart, and keep
        // normal and boost remainders apart.
        ConsumptionKey key = new ConsumptionKey(player.method_5667(), player.method_37908().method_8608(), boosting);
        // A negative configured rate is treated as 0, so the remainder never decreases.
        double accumulated = GAS_REMAINDERS.getOrDefault(key, 0.0D) + Math.max(0.0D, configuredAmount);
        // The small epsilon makes sums such as ten additions of 0.1, which land just under 1.0 in
        // floating point, count as one whole unit.
        int wholeUnits = (int) Math.floor(accumulated + 1.0e-9D);
        GAS_REMAINDERS.put(key, accumulated - wholeUnits);
        if (wholeUnits <= 0) {
            // When no whole unit is due on this call, nothing is consumed, but the result still
            // reports whether the gear has gas.
            return DannysAot.gearHasGas(stack, player);
        }
        return DannysAot.consumeGasFromGear(stack, wholeUnits, player);
    }

    /**
     * Applies, in order, the attack modifier, the blade wear tags on both hand stacks, and the ODM
     * capacity.
     */
    public static void applyPlayerEffects(class_3222 player) {
        applyBladeDamageModifier(player);
        applyBladeWearMetadata(player);
        applyGearCapacity(player);
    }

    /**
     * Each call returns a new anonymous instance with no fields of its own. Every method reads the
     * static state and data of this class.
     */
    public static ProgressionService service() {
        return new ProgressionService() {
            @Override
            public void reloadSettings() {
                ProgressionConfig.load();
            }

            @Override
            public boolean hasUnlock(class_1657 player, class_2960 unlock) {
                // "ability/<id>" goes to the ability check. Any other path is split at its last
                // slash into branch id and level, so "gas/3" checks level 3 of the branch
                // SkillBranch.fromId returns for "gas".
                String path = unlock.method_12832();
                if (path.startsWith("ability/")) {
                    return SkillProgressionHandler.hasUnlockedAbility(player, path.substring("ability/".length()));
                }
                int separator = path.lastIndexOf('/');
                // A path with no slash, a leading slash or a trailing slash counts as unlocked.
                if (separator <= 0 || separator == path.length() - 1) {
                    return true;
                }
                SkillBranch branch = SkillBranch.fromId(path.substring(0, separator));
                try {
                    int level = Integer.parseInt(path.substring(separator + 1));
                    // An unknown branch id also counts as unlocked, as does a non-numeric level in
                    // the catch below.
                    return branch == null || SkillProgressionHandler.hasUnlocked(player, branch, level);
                } catch (NumberFormatException ignored) {
                    return true;
                }
            }

            @Override
            public boolean isEnabled(class_1657 player) {
                return SkillProgressionHandler.isEnabled(player);
            }

            @Override
            public OdmTuning odmTuning(class_1657 player) {
                // With progression off, returns OdmTuning.DEFAULT. Both branches below pass the
                // same nineteen values in the same order, so a new tuning field must be added to
                // both.
                if (!isEnabled(player)) {
                    return OdmTuning.DEFAULT;
                }
                // When method_8608 is true, every value comes from data synced to
                // SkillProgressionClientData.
                if (player.method_37908().method_8608()) {
                    return new OdmTuning(
                            SkillProgressionClientData.maximumGas(),
                            SkillProgressionClientData.normalGasConsumption(),
                            SkillProgressionClientData.boostGasConsumption(),
                            SkillProgressionClientData.basePull(),
                            SkillProgressionClientData.dualPull(),
                            SkillProgressionClientData.fullyBoostedDualPull(),
                            SkillProgressionClientData.baseOrbit(),
                            SkillProgressionClientData.fullyBoostedOrbit(),
                            SkillProgressionClientData.upwardLift(),
                            SkillProgressionClientData.fullyBoostedUpwardLift(),
                            SkillProgressionClientData.maximumHookDistance(),
                            SkillProgressionClientData.minimumLandingHorizontalSpeed(),
                            SkillProgressionClientData.slideFrictionPerTick(),
                            SkillProgressionClientData.slideStopSpeed(),
                            SkillProgressionClientData.minimumWallRunHorizontalSpeed(),
                            SkillProgressionClientData.wallRunVerticalSpeed(),
                            SkillProgressionClientData.wallProbeDistance(),
                            SkillProgressionClientData.odmActivityGraceTicks(),
                            SkillProgressionClientData.maximumLandingCarrySpeed()
                    );
                }
                // Gas rates come from the GAS tier, pulls and lift from the MOBILITY tier, and
                // boosted values from the GAS_ODM tier. Traversal values are not tied to any
                // level.
                PlayerSkillData data = PlayerSkillData.get(player);
                SkillProgressionConfig config = SkillProgressionConfig.INSTANCE;
                SkillProgressionConfig.GasTier gas = config.gas.atLevel(data.getLevel(SkillBranch.GAS));
                SkillProgressionConfig.MobilityTier mobility = config.mobility.atLevel(data.getLevel(SkillBranch.MOBILITY));
                SkillProgressionConfig.GasOdmTier combined = config.gasAndOdm.atLevel(data.getLevel(SkillBranch.GAS_ODM));
                return new OdmTuning(
                        FIXED_ODM_GAS_CAPACITY,
                        gas.normalConsumptionEvery10Ticks,
                        gas.boostConsumptionEvery10Ticks,
                        mobility.basePullForce,
                        mobility.dualHookPullForce,
                        combined.fullyBoostedDualHookPullForce,
                        mobility.baseOrbitForce,
                        combined.fullyBoostedOrbitForce,
                        mobility.upwardLift,
                        mobility.fullyBoostedUpwardLift,
                        mobility.maximumHookDistance,
                        config.odmTraversal.minimumLandingHorizontalSpeed,
                        config.odmTraversal.slideFrictionPerTick,
                        config.odmTraversal.slideStopSpeed,
                        config.odmTraversal.minimumWallRunHorizontalSpeed,
                        config.odmTraversal.wallRunVerticalSpeed,
                        config.odmTraversal.wallProbeDistance,
                        config.odmTraversal.odmActivityGraceTicks,
                        config.odmTraversal.maximumLandingCarrySpeed
                );
            }

            @Override
            public boolean consumeOdmResource(class_1799 stack, int fallbackAmount, class_1657 player, boolean boosting) {
                return SkillProgressionHandler.consumeOdmGas(stack, fallbackAmount, player, boosting);
            }

            @Override
            public float odmEfficiencyMultiplier(class_1657 player) {
                // The result is 1 plus the GAS_ODM tier's fullyBoostedOrbitForce, so a tier value
                // of 0.25 gives 1.25.
                if (!isEnabled(player)) {
                    return 1.0F;
                }
                int level = isEnabled(player)
                        ? PlayerSkillData.get(player).getLevel(SkillBranch.GAS_ODM)
                        : 2;
                return (float) (1.0D
                        + SkillProgressionConfig.INSTANCE.gasAndOdm.atLevel(level).fullyBoostedOrbitForce);
            }

            @Override
            public float bladeDamageMultiplier(class_1657 player) {
                if (!isEnabled(player)) {
                    return 1.0F;
                }
                // Ratio of the configured bonus to 5.0, never below 1: 4.0 gives 1.0 and 7.5 gives
                // 1.5.
                return (float) Math.max(1.0D, swordDamage(player).vanillaWeaponDamageBonus / DANNY_BLADE_WEAPON_BONUS);
            }

            @Override
            public void sync(class_3222 player) {
                // Sends the config packet before the skill data packet, with scaling and effects
                // applied in between.
                SyncProgressionConfigPacket.send(player);
                PlayerTitanLevelData.get(player).applyFullPehkuiScaling(player);
                SkillProgressionHandler.applyPlayerEffects(player);
                SyncSkillDataPacket.send(player);
            }

            @Override
            public double shifterStateAndActionCostMultiplier(class_1657 player) {
                if (!isEnabled(player)) {
                    return 1.0D;
                }
                // Negative configured multipliers become 0.
                return Math.max(0.0D, shifter(player).stateAndActionCostMultiplier);
            }

            @Override
            public double shifterRegenerationMultiplier(class_1657 player) {
                if (!isEnabled(player)) {
                    return 1.0D;
                }
                // Only server players get the passive recovery factor from
                // ShifterStaminaRecoveryHandler. Other player objects use 1.0.
                double recovery = player instanceof class_3222 serverPlayer
                        ? ShifterStaminaRecoveryHandler.passiveRegenerationMultiplier(serverPlayer)
                        : 1.0D;
                return Math.max(0.0D, shifter(player).regenerationMultiplier) * recovery;
            }

            @Override
            public double shifterMaximumStaminaMultiplier(class_1657 player) {
                if (!isEnabled(player)) {
                    return 1.0D;
                }
                // Clamped like the other shifter multipliers, so a negative configured value
                // becomes 0.
                return Math.max(0.0D, shifter(player).maximumStaminaMultiplier);
            }

            @Override
            public double shifterTransformationPercentagePointAdjustment(class_1657 player) {
                // An additive adjustment, so the neutral value when progression is off is 0.
                return isEnabled(player) ? shifter(player).transformationPercentagePointAdjustment : 0.0D;
            }

            @Override
            public boolean handlePureTitanNapeHit(class_1309 titan, class_1282 source, float originalDamage) {
                return SkillProgressionHandler.handlePureTitanNapeHit(titan, source, originalDamage);
            }

            @Override
            public float modifyCustomBladeSwingDamage(class_1309 target, class_1282 source, float originalDamage) {
                return SkillProgressionHandler.modifyCustomBladeSwingDamage(target, source, originalDamage);
            }

            // These four getters read stored data without checking whether progression is enabled.
            @Override
            public int skillPoints(class_1657 player) {
                return PlayerSkillData.get(player).getSkillPoints();
            }

            @Override
            public int titanLevel(class_1657 player) {
                return PlayerTitanLevelData.get(player).getLevel();
            }

            @Override
            public float currentTitanXp(class_1657 player) {
                return PlayerTitanLevelData.get(player).getCurrentXp();
            }

            @Override
            public int titanXpForNextLevel(class_1657 player) {
                return PlayerTitanLevelData.get(player).getXpForNextLevel();
            }
        };
    }

    /**
     * Looks up the entitlement by player UUID, using EntitlementService.NONE when no service is
     * registered.
     */
    private static boolean hasSupporterEarlyAccess(class_1657 player) {
        return SpringDaoServices.getOrDefault(EntitlementService.class, EntitlementService.NONE)
                .hasEntitlement(player.method_5667(), "non_shifter_early_access");
    }

    private static void applyBladeWearMetadata(class_1657 player) {
        // With progression off, blade wear uses 40. Otherwise it uses the maximum of the player's
        // durability tier, which bladeDurability reads at level 2 when progression is off.
        int maximumWear = isEnabled(player)
                ? bladeDurability(player).maximumWear
                : 40;
        // The same maximum goes to both stacks checked here. Stacks that are not blades are
        // skipped by the overload.
        applyBladeWearMetadata(player.method_6047(), maximumWear);
        applyBladeWearMetadata(player.method_6079(), maximumWear);
    }

    private static void applyBladeWearMetadata(class_1799 stack, int maximumWear) {
        if (!(stack.method_7909() instanceof BladeItem)) {
            return;
        }
        int safeMaximum = Math.max(1, maximumWear);
        // Writes only when the stored value differs, since this runs every tick through
        // applyPlayerEffects.
        if (getStoredMaximumBladeWear(stack, -1) == safeMaximum) {
            return;
        }
        class_9279.method_57452(class_9334.field_49628, stack,
                tag -> tag.method_10569(MAX_BLADE_WEAR_TAG, safeMaximum));
    }

    private static void applyBladeDamageModifier(class_3222 player) {
        class_1324 attackDamage = player.method_5996(class_5134.field_23721);
        if (attackDamage == null) {
            return;
        }
        // The old modifier is always removed first, so turning progression off or switching away
        // from a blade also clears the bonus.
        attackDamage.method_6200(BLADE_DAMAGE_MODIFIER);
        if (!isEnabled(player) || !(player.method_6047().method_7909() instanceof BladeItem)) {
            return;
        }
        double configuredBonus = swordDamage(player).vanillaWeaponDamageBonus;
        // Only the difference from the blade's assumed bonus is added; a configured 3.0 gives a
        // -2.0 modifier.
        double correction = configuredBonus - DANNY_BLADE_WEAPON_BONUS;
        // A correction within 1e-9 of zero adds no modifier at all.
        if (Math.abs(correction) > 1.0e-9D) {
            attackDamage.method_26835(new class_1322(
                    BLADE_DAMAGE_MODIFIER,
                    correction,
                    class_1322.class_1323.field_6328
            ));
        }
    }

    /**
     * Record equality over all three fields makes this a map key, so each player can hold up to
     * four separate gas remainders.
     */
    private record ConsumptionKey(UUID playerUuid, boolean clientSide, boolean boosting) {
    }
}
