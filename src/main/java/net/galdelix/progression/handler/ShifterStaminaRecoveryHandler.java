/*
 * Boosts stamina recovery on the server for players with titan power, controlled by the
 * shifterStaminaRecoveryBoosts gamerule and SkillProgressionHandler.isEnabled.
 * passiveRegenerationMultiplier needs only those two switches. Food and completed sleep also
 * require hasTitanPower. Eating restores part of maximum stamina, unless the player rides a titan,
 * by writing straight into the stamina map reached through DannysStaminaAccessor and then sending
 * a StaminaSyncPayload. Sleep fills stamina through ModNetworking.fillStamina instead.
 */
package net.galdelix.progression.handler;

import daot.network.ModNetworking;
import daot.network.StaminaSyncPayload;

import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.gamerule.v1.GameRuleFactory;
import net.fabricmc.fabric.api.gamerule.v1.GameRuleRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1309;
import net.minecraft.class_1928;
import net.minecraft.class_3222;
import net.minecraft.class_4174;
import net.galdelix.api.service.SpringDaoServices;
import net.galdelix.api.service.TitanLookupService;
import net.galdelix.progression.mixin.dannys.DannysStaminaAccessor;

public final class ShifterStaminaRecoveryHandler {

    /**
     * Defaults to true and is read from the player's current world on every isEnabled check.
     */
    public static final class_1928.class_4313<class_1928.class_4310> SHIFTER_STAMINA_RECOVERY_BOOSTS =
            GameRuleRegistry.register(
                    "shifterStaminaRecoveryBoosts",
                    class_1928.class_5198.field_24094,
                    GameRuleFactory.createBooleanRule(true)
            );

    private static final double SATURATION_REGEN_MULTIPLIER = 1.5D;
    private static final double RESTING_REGEN_MULTIPLIER = 1.5D;
    private static final float MAX_STAMINA_PER_NUTRITION_POINT = 0.005f;
    private static final double STILL_HORIZONTAL_VELOCITY_SQUARED = 0.0001D;

    private ShifterStaminaRecoveryHandler() {
    }

    public static void register() {
    }

    public static double passiveRegenerationMultiplier(class_3222 player) {
        if (!isEnabled(player)) {
            return 1.0D;
        }
        double multiplier = 1.0D;
        // The two boosts stack by multiplication: either one alone gives 1.5, and both give 1.5 ×
        // 1.5 = 2.25. With neither, or when isEnabled is false, the result stays 1.0.
        if (player.method_7344().method_7589() > 0.0f) {
            multiplier *= SATURATION_REGEN_MULTIPLIER;
        }
        // The squared value is compared against 0.0001, so the resting boost needs a speed of at
        // most 0.01 in addition to the other two conditions.
        if (player.method_24828() && !player.method_5624() && player.method_18798().method_37268() <= STILL_HORIZONTAL_VELOCITY_SQUARED) {
            multiplier *= RESTING_REGEN_MULTIPLIER;
        }
        return multiplier;
    }

    public static void onFoodEaten(class_3222 player, class_4174 food) {
        if (!canRecover(player) || isControllingTitan(player)) {
            return;
        }
        float maximum = ModNetworking.getMaxStaminaForPlayer(player);
        // Negative comp_2491 values are clamped to zero. Example: a maximum of 100 and a comp_2491
        // of 6 restore 100 × 6 × 0.005 = 3 stamina.
        float amount = maximum * Math.max(0, food.comp_2491()) * MAX_STAMINA_PER_NUTRITION_POINT;
        restore(player, amount, maximum);
    }

    /**
     * Unlike onFoodEaten, this path does not check isControllingTitan, so a player riding a titan
     * still gets a full refill.
     */
    public static void onCompletedSleep(class_3222 player) {
        if (canRecover(player)) {
            ModNetworking.fillStamina(player.method_5667());
        }
    }

    private static boolean canRecover(class_3222 player) {
        return isEnabled(player)
                && SpringDaoServices.getOrDefault(TitanLookupService.class, TitanLookupService.NONE)
                .hasTitanPower(player);
    }

    private static boolean isEnabled(class_3222 player) {
        return SkillProgressionHandler.isEnabled(player)
                && player.method_37908().method_8450().method_8355(SHIFTER_STAMINA_RECOVERY_BOOSTS);
    }

    private static boolean isControllingTitan(class_3222 player) {
        return player.method_5854() instanceof class_1309 vehicle
                && SpringDaoServices.getOrDefault(TitanLookupService.class, TitanLookupService.NONE)
                .isTitan(vehicle);
    }

    private static void restore(class_3222 player, float amount, float maximum) {
        if (amount <= 0.0F) {
            return;
        }
        UUID playerUuid = player.method_5667();
        Map<UUID, Float> staminaByPlayer = DannysStaminaAccessor.springdao$getPlayerStamina();
        // A player with no stored entry counts as already at maximum. Then restored equals current
        // and the method returns without writing or syncing.
        float current = staminaByPlayer.getOrDefault(playerUuid, maximum);
        // Capped at maximum: with current 98, amount 3 and maximum 100, restored is 100, and an
        // increase of 2 is stored.
        float restored = Math.min(maximum, current + amount);
        if (restored <= current) {
            return;
        }
        staminaByPlayer.put(playerUuid, restored);
        // The maximum is recorded next to the new value, and the payload carries both so the
        // client sees the same pair.
        DannysStaminaAccessor.springdao$getPlayerMaxStamina().put(playerUuid, maximum);
        ServerPlayNetworking.send(player, new StaminaSyncPayload(restored, maximum));
    }
}
