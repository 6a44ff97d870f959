/*
 * Adds a leveldebug command that reapplies titan level scaling for one or more players and resyncs
 * their data without setting a new level. For each target it loads PlayerTitanLevelData, calls
 * applyFullPehkuiScaling and sync, and messages the player. It then reports a summary to the
 * source and returns the number of targets.
 */
package net.galdelix.progression.command;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.Collection;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.galdelix.progression.data.PlayerTitanLevelData;

public class LevelDebugCommand {

    public static void register(LiteralArgumentBuilder<class_2168> root) {
        root.then(class_2170.method_9247("leveldebug")
                .requires(source -> source.method_9259(2))
                .then(class_2170.method_9244("players", class_2186.method_9308())
                        .executes(context -> {
                            Collection<class_3222> targets = class_2186.method_9312(context, "players");
                            return execute(context.getSource(), targets);
                        })));
    }

    private static int execute(class_2168 source, Collection<class_3222> targets) {
        for (class_3222 player : targets) {
            PlayerTitanLevelData data = PlayerTitanLevelData.get(player);
            
            
            // Scaling is applied before sync, in the same order SetTitanLevelCommand uses after
            // changing a level.
            data.applyFullPehkuiScaling(player);
            data.sync(player);
            
            
            player.method_43502(class_2561.method_43470("§e[TitanLevel] Attributes and scales have been refreshed for your current level (" + data.getLevel() + ")."), false);
        }

        // With exactly one target the summary names that player's profile; otherwise it gives the
        // count, e.g. 3 players.
        if (targets.size() == 1) {
            class_3222 player = targets.iterator().next();
            source.method_45068(class_2561.method_43470("Refreshed Titan Level buffs for " + player.method_7334().getName()));
        } else {
            source.method_45068(class_2561.method_43470("Refreshed Titan Level buffs for " + targets.size() + " players"));
        }
        // The result is the number of players refreshed, not a fixed 1.
        return targets.size();
    }
}
