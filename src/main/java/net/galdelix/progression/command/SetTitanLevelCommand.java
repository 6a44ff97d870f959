/*
 * Adds a setlevel command that forces the titan level of one or more players to a value from 0 to
 * 10. For each target, setLevel writes the level, clears the XP, reapplies scaling, syncs the
 * data, and notifies both the command source and the player. The command returns the number of
 * targets.
 */
package net.galdelix.progression.command;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.Collection;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.galdelix.progression.data.PlayerTitanLevelData;

public class SetTitanLevelCommand {

    public static void register(LiteralArgumentBuilder<class_2168> root) {
        root.then(class_2170.method_9247("setlevel")
                .requires(source -> source.method_9259(2))
                .then(class_2170.method_9244("players", class_2186.method_9308())
                        .then(class_2170.method_9244("level", IntegerArgumentType.integer(0, 10))
                                .executes(context -> {
                                    Collection<class_3222> targets = class_2186.method_9312(context, "players");
                                    int level = IntegerArgumentType.getInteger(context, "level");
                                    
                                    for (class_3222 player : targets) {
                                        setLevel(context.getSource(), player, level);
                                    }
                                    // Each setLevel call returns 1 but is ignored; the target
                                    // count is returned instead.
                                    return targets.size();
                                }))));
    }

    private static int setLevel(class_2168 source, class_3222 player, int level) {
        PlayerTitanLevelData data = PlayerTitanLevelData.get(player);
        data.setLevel(level);
        // XP is zeroed so progress from the old level does not carry over, e.g. setting level 5
        // leaves the player at level 5 with 0 XP.
        data.setCurrentXp(0.0f); 
        
        // Scaling and sync come after both writes, so they use the new level and zero XP.
        data.applyFullPehkuiScaling(player);
        data.sync(player);
        
        source.method_45068(class_2561.method_43470("Set " + player.method_7334().getName() + "'s Titan Level to " + level));
        player.method_43502(class_2561.method_43470("Your Titan Level has been set to " + level), false);
        return 1;
    }
}
