/*
 * Adds a checkstamina command that reports a chosen player's stamina and the shifter modifiers
 * affecting it. check reads the current and maximum stamina from ModNetworking, the shifter level
 * from PlayerSkillData, the tier from SkillProgressionHandler and the family bonus from the
 * service registry. It then sends two feedback lines to the command source. The same command node
 * can be attached under a shared root or registered on its own.
 */
package net.galdelix.progression.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import daot.network.ModNetworking;

import java.util.Locale;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.galdelix.api.service.FamilyBonusService;
import net.galdelix.api.service.SpringDaoServices;
import net.galdelix.progression.config.SkillProgressionConfig;
import net.galdelix.progression.data.PlayerSkillData;
import net.galdelix.progression.data.SkillBranch;
import net.galdelix.progression.handler.SkillProgressionHandler;

public final class CheckStaminaCommand {
    private CheckStaminaCommand() {}

    /**
     * Registers the node as its own top-level command, while register adds the same node under a
     * given root.
     */
    public static void registerStandalone(CommandDispatcher<class_2168> dispatcher) { dispatcher.register(command()); }

    public static void register(LiteralArgumentBuilder<class_2168> root) { root.then(command()); }

    private static LiteralArgumentBuilder<class_2168> command() {
        return class_2170.method_9247("checkstamina").requires(source -> source.method_9259(2)).then(class_2170.method_9244("player", class_2186.method_9305()).executes(ctx -> check(ctx.getSource(), class_2186.method_9315(ctx, "player"))));
    }

    private static int check(class_2168 source, class_3222 player) {
        float maximum = ModNetworking.getMaxStaminaForPlayer(player);
        float current = ModNetworking.getCurrentStamina(player.method_5667(), maximum);
        // A maximum of zero or less yields 0% instead of a NaN or infinite result; e.g. 45 of 60
        // gives 75.00%.
        float percentage = maximum <= 0.0f ? 0.0f : (current / maximum) * 100.0f;
        int shifterLevel = PlayerSkillData.get(player).getLevel(SkillBranch.SHIFTER);
        SkillProgressionConfig.ShifterTier tier = SkillProgressionHandler.shifter(player);
        float familyBonus = SpringDaoServices.getOrDefault(FamilyBonusService.class, FamilyBonusService.NONE).staminaBonus(player);

        // Locale.US keeps a dot as the decimal separator whatever the server's default locale is.
        source.method_9226(() -> class_2561.method_43470(String.format(Locale.US, "%s stamina: %.2f / %.2f (%.2f%%)",
                player.method_5477().getString(), current, maximum, percentage)), false);
        // Level 0 prints as Normal. The transform value uses %+ so its sign always shows, e.g.
        // +2.50% or -1.00%.
        source.method_9226(() -> class_2561.method_43470(String.format(Locale.US,
                "Shifter level: %s | max x%.4f | regen x%.4f | costs x%.4f | transform %+.2f%% | family bonus: %.2f | progression: %s",
                shifterLevel == 0 ? "Normal" : Integer.toString(shifterLevel),
                tier.maximumStaminaMultiplier,
                tier.regenerationMultiplier,
                tier.stateAndActionCostMultiplier,
                tier.transformationPercentagePointAdjustment,
                familyBonus,
                SkillProgressionHandler.isEnabled(player))), false);
        return 1;
    }
}
