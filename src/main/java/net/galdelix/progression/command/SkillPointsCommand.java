/*
 * Adds a skilltree command family for managing a player's skill points and branch levels: points
 * add, set, remove and check, plus reset. add, set and remove change the stored total and then
 * share syncAndConfirm, which sends the updated data to the player and reports the new total.
 * check only reads. reset refunds the configured cost of every unlocked tier across all branches,
 * zeroes each branch, reapplies effects and syncs once.
 */
package net.galdelix.progression.command;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.galdelix.progression.config.SkillProgressionConfig;
import net.galdelix.progression.data.PlayerSkillData;
import net.galdelix.progression.data.SkillBranch;
import net.galdelix.progression.handler.SkillProgressionHandler;
import net.galdelix.progression.network.SyncSkillDataPacket;

public final class SkillPointsCommand {
    private SkillPointsCommand() {}

    public static void register(LiteralArgumentBuilder<class_2168> root) {
        // Every subcommand targets a single player. The number arguments have a minimum of 0, so
        // add, set and remove never receive a negative amount.
        root.then(class_2170.method_9247("skilltree")
                .requires(source -> source.method_9259(2))
                .then(class_2170.method_9247("points")
                        .then(class_2170.method_9247("add")
                                .then(class_2170.method_9244("player", class_2186.method_9305())
                                        .then(class_2170.method_9244("number", IntegerArgumentType.integer(0))
                                                .executes(context -> add(context.getSource(), class_2186.method_9315(context, "player"), IntegerArgumentType.getInteger(context, "number"))))))
                        .then(class_2170.method_9247("set")
                                .then(class_2170.method_9244("player", class_2186.method_9305())
                                        .then(class_2170.method_9244("number", IntegerArgumentType.integer(0))
                                                .executes(context -> set(context.getSource(), class_2186.method_9315(context, "player"), IntegerArgumentType.getInteger(context, "number"))))))
                        .then(class_2170.method_9247("remove")
                                .then(class_2170.method_9244("player", class_2186.method_9305())
                                        .then(class_2170.method_9244("number", IntegerArgumentType.integer(0))
                                                .executes(context -> remove(context.getSource(), class_2186.method_9315(context, "player"), IntegerArgumentType.getInteger(context, "number"))))))
                        .then(class_2170.method_9247("check")
                                .then(class_2170.method_9244("player", class_2186.method_9305())
                                        .executes(context -> check(context.getSource(), class_2186.method_9315(context, "player"))))))
                .then(class_2170.method_9247("reset")
                        .then(class_2170.method_9244("player", class_2186.method_9305())
                                .executes(context -> reset(context.getSource(), class_2186.method_9315(context, "player"))))));
    }

    /**
     * The sum is taken as a long and clamped to Integer.MAX_VALUE; e.g. 2147483600 plus 100 stores
     * 2147483647 instead of wrapping to a negative value.
     */
    private static int add(class_2168 source, class_3222 player, int amount) {
        PlayerSkillData data = PlayerSkillData.get(player);
        long result = (long) data.getSkillPoints() + amount;
        data.setSkillPoints((int) Math.min(Integer.MAX_VALUE, result));
        syncAndConfirm(source, player, "Added " + amount + " Skill Points to ");
        return 1;
    }

    /**
     * Overwrites the total directly and leaves every branch level as it is.
     */
    private static int set(class_2168 source, class_3222 player, int amount) {
        PlayerSkillData.get(player).setSkillPoints(amount);
        syncAndConfirm(source, player, "Set the Skill Points of ");
        return 1;
    }

    private static int remove(class_2168 source, class_3222 player, int amount) {
        PlayerSkillData data = PlayerSkillData.get(player);

        // Subtract the requested amount, but ensure it cannot fall below zero
        data.setSkillPoints(Math.max(0, data.getSkillPoints() - amount));

        // The message says up to because the floor at zero can remove fewer points than asked,
        // e.g. removing 10 from 4 leaves 0.
        syncAndConfirm(source, player, "Removed up to " + amount + " Skill Points from ");
        return 1;
    }

    /**
     * Read-only: nothing is changed or synced.
     */
    private static int check(class_2168 source, class_3222 player) {
        int points = PlayerSkillData.get(player).getSkillPoints();
        source.method_9226(() -> class_2561.method_43470(player.method_5477().getString() + " has " + points + " Skill Points."), false);
        return 1;
    }

    private static int reset(class_2168 source, class_3222 player) {
        PlayerSkillData data = PlayerSkillData.get(player);

        // 1. Gather all skill points spent across all branches to calculate the refund
        long refund = 0;
        for (SkillBranch branch : SkillBranch.values()) {
            int currentLevel = data.getLevel(branch);
            // Each tier from 1 to the current level is refunded once; e.g. a branch at level 3
            // with tier costs 1, 2 and 3 returns 6. A branch at level 0 adds nothing but is still
            // set to 0.
            for (int level = 1; level <= currentLevel; level++) {
                // Use the static config instance to get the cost of each unlocked tier
                refund += SkillProgressionConfig.INSTANCE.cost(branch, level);
            }
            // Wipe the specific branch progress back to zero
            data.setLevel(branch, 0);
        }

        // 2. Add the refunded points to their total, preventing integer overflows
        long newTotal = (long) data.getSkillPoints() + refund;
        data.setSkillPoints((int) Math.min(Integer.MAX_VALUE, newTotal));

        // 3. Reapply effects to strip away any removed buffs
        SkillProgressionHandler.applyPlayerEffects(player);
        // The packet is sent only after all levels and the total have changed, so the client
        // receives the whole reset in one sync.
        SyncSkillDataPacket.send(player);

        // 4. Provide feedback to the executor
        int refunded = (int) Math.min(Integer.MAX_VALUE, refund);
        source.method_9226(() -> class_2561.method_43470("Reset " + player.method_5477().getString() + "'s Skill Tree and refunded " + refunded + " Skill Points. New total: " + data.getSkillPoints() + "."), true);
        return 1;
    }

    /**
     * The sync is sent first, and the total is then read back from PlayerSkillData, so the message
     * shows the value that was just stored.
     */
    private static void syncAndConfirm(class_2168 source, class_3222 player, String action) {
        SyncSkillDataPacket.send(player);
        int points = PlayerSkillData.get(player).getSkillPoints();
        source.method_9226(() -> class_2561.method_43470(action + player.method_5477().getString() + ". New total: " + points + "."), true);
    }
}
