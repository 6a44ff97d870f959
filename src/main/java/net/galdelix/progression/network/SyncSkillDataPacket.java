/*
 * Builds and sends one player's full skill snapshot from server to client: skill points, each
 * branch level, unlocked non-shifter abilities, feature flags, node costs and the gas and movement
 * tuning for the player's current levels. create gathers the values from PlayerSkillData,
 * SkillProgressionConfig and the registered services, send delivers that snapshot to one player,
 * and CODEC turns it into bytes and back with a hand-written writer and reader that must stay
 * field for field in step.
 */
package net.galdelix.progression.network;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.galdelix.api.service.EntitlementService;
import net.galdelix.api.service.SpringDaoServices;
import net.galdelix.api.service.TitanLookupService;
import net.galdelix.progression.config.SkillProgressionConfig;
import net.galdelix.progression.data.PlayerSkillData;
import net.galdelix.progression.data.SkillBranch;
import net.galdelix.progression.handler.SkillProgressionHandler;

/**
 * Gas, mobility and combined tuning depend on the player's branch levels, while node costs and
 * traversal values are the same for every player.
 */
public record SyncSkillDataPacket(
        int skillPoints,
        int durabilityLevel, int gasLevel,
        int mobilityLevel, int swordDamageLevel,
        int gasOdmLevel, int shifterLevel,
        List<String> unlockedNonShifterAbilities,
        boolean progressionEnabled,
        boolean hasTitanPower,
        boolean supporterEarlyAccess,
        int topicCost1, int topicCost2, int topicCost3,
        int gasOdmCost1, int gasOdmCost2, int gasOdmCost3,
        int maximumGas, double normalGasConsumption, double boostGasConsumption, double basePull,
        double dualPull, double fullyBoostedDualPull, double baseOrbit, double fullyBoostedOrbit,
        double upwardLift, double fullyBoostedUpwardLift, double maximumHookDistance,
        double minimumLandingHorizontalSpeed, double slideFrictionPerTick, double slideStopSpeed,
        double minimumWallRunHorizontalSpeed, double wallRunVerticalSpeed, double wallProbeDistance,
        int odmActivityGraceTicks, double maximumLandingCarrySpeed
) implements class_8710 {
    /**
     * This id is built directly under the "galdelix" namespace rather than through
     * SpringDaoApiMod.id, which the request and config packets use.
     */
    public static final class_8710.class_9154<SyncSkillDataPacket> TYPE =
            new class_8710.class_9154<SyncSkillDataPacket>(class_2960.method_60655("galdelix", "sync_skill_data"));

    /**
     * The writer and reader share no schema: each field is read back in exactly the order it was
     * written, so adding, removing or moving a component means changing the record and both
     * lambdas together, or every later field is read from the wrong bytes.
     */
    public static final class_9139<class_9129, SyncSkillDataPacket> CODEC = class_9139.method_56437(
            (class_9129 b, SyncSkillDataPacket p) -> {
                b.method_10804(p.skillPoints);
                // The reader takes each of the six levels back with readByte, so a level only
                // survives the trip if it fits in a signed byte, -128 to 127.
                b.method_52997(p.durabilityLevel); b.method_52997(p.gasLevel);
                b.method_52997(p.mobilityLevel); b.method_52997(p.swordDamageLevel);
                b.method_52997(p.gasOdmLevel); b.method_52997(p.shifterLevel);
                // Abilities travel as one comma-joined string and are split back with limit -1, so
                // an ability id must not contain a comma; ["a","b"] becomes "a,b" and returns as
                // ["a","b"], while an empty list becomes "" and returns as a list holding one
                // empty string. The reader wraps the parts with List.of, so the decoded list
                // cannot be modified.
                b.method_10814(String.join(",", p.unlockedNonShifterAbilities));
                b.method_52964(p.progressionEnabled); b.method_52964(p.hasTitanPower); b.method_52964(p.supporterEarlyAccess);
                b.method_10804(p.topicCost1); b.method_10804(p.topicCost2); b.method_10804(p.topicCost3);
                b.method_10804(p.gasOdmCost1); b.method_10804(p.gasOdmCost2); b.method_10804(p.gasOdmCost3);
                b.method_10804(p.maximumGas);
                // Sixteen doubles follow, normal gas consumption through wall probe distance, each
                // matched by one readDouble on the reader side.
                b.method_52940(p.normalGasConsumption); b.method_52940(p.boostGasConsumption);
                b.method_52940(p.basePull); b.method_52940(p.dualPull); b.method_52940(p.fullyBoostedDualPull);
                b.method_52940(p.baseOrbit); b.method_52940(p.fullyBoostedOrbit); b.method_52940(p.upwardLift);
                b.method_52940(p.fullyBoostedUpwardLift); b.method_52940(p.maximumHookDistance);
                b.method_52940(p.minimumLandingHorizontalSpeed); b.method_52940(p.slideFrictionPerTick);
                b.method_52940(p.slideStopSpeed); b.method_52940(p.minimumWallRunHorizontalSpeed);
                b.method_52940(p.wallRunVerticalSpeed); b.method_52940(p.wallProbeDistance);
                // The grace tick count is the only int among the traversal values, so it sits
                // between the last two doubles in both writer and reader.
                b.method_10804(p.odmActivityGraceTicks); b.method_52940(p.maximumLandingCarrySpeed);
            },
            (class_9129 buf) -> new SyncSkillDataPacket(
                    buf.method_10816(), buf.readByte(), buf.readByte(), buf.readByte(),
                    buf.readByte(), buf.readByte(), buf.readByte(),
                    List.of(buf.method_19772().split(",", -1)), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(),
                    buf.method_10816(), buf.method_10816(), buf.method_10816(),
                    buf.method_10816(), buf.method_10816(), buf.method_10816(),
                    buf.method_10816(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                    buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                    buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                    buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                    buf.readDouble(), buf.method_10816(), buf.readDouble()
            )
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }

    public static SyncSkillDataPacket create(class_3222 p) {
        PlayerSkillData data = PlayerSkillData.get(p);
        SkillProgressionConfig cfg = SkillProgressionConfig.INSTANCE;
        // Each tuning set is picked by its own branch's level: gas by GAS, mobility by MOBILITY
        // and the combined set by GAS_ODM, so raising one branch changes only the values drawn
        // from its set.
        var gas = cfg.gas.atLevel(data.getLevel(SkillBranch.GAS));
        var mobility = cfg.mobility.atLevel(data.getLevel(SkillBranch.MOBILITY));
        // Fully boosted dual pull and orbit come from this combined set, but fully boosted upward
        // lift still comes from the mobility set.
        var combined = cfg.gasAndOdm.atLevel(data.getLevel(SkillBranch.GAS_ODM));
        // Abilities are sorted so the same set always gives the same string. Maximum gas is fixed
        // at FIXED_ODM_GAS_CAPACITY rather than read from cfg. Titan power and early access fall
        // back to the NONE services when no service is registered.
        return new SyncSkillDataPacket(
                data.getSkillPoints(),
                data.getLevel(SkillBranch.DURABILITY), data.getLevel(SkillBranch.GAS),
                data.getLevel(SkillBranch.MOBILITY), data.getLevel(SkillBranch.SWORD_DAMAGE),
                data.getLevel(SkillBranch.GAS_ODM), data.getLevel(SkillBranch.SHIFTER),
                data.getUnlockedNonShifterAbilities().stream().sorted().toList(),
                SkillProgressionHandler.isEnabled(p),
                SpringDaoServices.getOrDefault(TitanLookupService.class, TitanLookupService.NONE).hasTitanPower(p),
                SpringDaoServices.getOrDefault(EntitlementService.class, EntitlementService.NONE).hasEntitlement(p.method_5667(), "non_shifter_early_access"),
                cfg.nodeCosts.topic.level1, cfg.nodeCosts.topic.level2, cfg.nodeCosts.topic.level3,
                cfg.nodeCosts.gasAndOdm.level1, cfg.nodeCosts.gasAndOdm.level2, cfg.nodeCosts.gasAndOdm.level3,
                SkillProgressionHandler.FIXED_ODM_GAS_CAPACITY, gas.normalConsumptionEvery10Ticks, gas.boostConsumptionEvery10Ticks,
                mobility.basePullForce, mobility.dualHookPullForce, combined.fullyBoostedDualHookPullForce,
                mobility.baseOrbitForce, combined.fullyBoostedOrbitForce, mobility.upwardLift,
                mobility.fullyBoostedUpwardLift, mobility.maximumHookDistance,
                cfg.odmTraversal.minimumLandingHorizontalSpeed, cfg.odmTraversal.slideFrictionPerTick,
                cfg.odmTraversal.slideStopSpeed, cfg.odmTraversal.minimumWallRunHorizontalSpeed,
                cfg.odmTraversal.wallRunVerticalSpeed, cfg.odmTraversal.wallProbeDistance,
                cfg.odmTraversal.odmActivityGraceTicks, cfg.odmTraversal.maximumLandingCarrySpeed);
    }

    /**
     * Each call builds a fresh snapshot with create, so the packet reflects the data and config at
     * the moment of sending.
     */
    public static void send(class_3222 p) { ServerPlayNetworking.send(p, create(p)); }
}
