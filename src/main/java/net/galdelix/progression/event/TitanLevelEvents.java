/*
 * Awards titan-level XP and keeps each player's titan-level data in step across kills, movement,
 * joins and respawns. register hooks kill attribution, server ticks, connection and respawn
 * events. Each XP source feeds PlayerTitanLevelData.addXp with a fixed amount, and all of them
 * except the skill point return early when progression is disabled. movementTracker is the only
 * shared state: it stores the previous tick's position per player, so movement XP comes from
 * comparing consecutive ticks.
 */
package net.galdelix.progression.event;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_3222;
import net.galdelix.api.event.KillAttributionEvents;
import net.galdelix.api.service.SpringDaoServices;
import net.galdelix.api.service.TitanLookupService;
import net.galdelix.progression.config.ProgressionConfig;
import net.galdelix.progression.data.PlayerTitanLevelData;
import net.galdelix.progression.handler.SkillProgressionHandler;

public class TitanLevelEvents {

    /**
     * Holds each tracked player's position from their last counted tick, keyed by UUID. An entry
     * is created on the first tracked tick and removed on disconnect, so a rejoining player starts
     * with no baseline and earns nothing on that first tick.
     */
    private static final Map<UUID, MovementData> movementTracker = new HashMap<>();

    public static void register() {
        // Only victims the lookup service counts as titans give anything. Kill XP is gated by the
        // progression config inside onTitanKilled, but awardTitanKillPoint is called here without
        // that check.
        KillAttributionEvents.AFTER_KILL.register(context -> {
            TitanLookupService titans = SpringDaoServices.getOrDefault(TitanLookupService.class, TitanLookupService.NONE);
            if (titans.isCountableTitan(context.victim())) {
                onTitanKilled(context.killer());
                SkillProgressionHandler.awardTitanKillPoint(context.killer());
            }
        });

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (!ProgressionConfig.progressionEnabled()) {
                return;
            }
            for (class_3222 player : server.method_3760().method_14571()) trackMovement(player);
        });

        // On join the stored data is reapplied as Pehkui scaling and then synced, so the player's
        // scale and the client-side copy match the saved level.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            PlayerTitanLevelData data = PlayerTitanLevelData.get(handler.field_14140);
            data.applyFullPehkuiScaling(handler.field_14140);
            data.sync(handler.field_14140);
        });
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> movementTracker.remove(handler.field_14140.method_5667()));
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> copyData(oldPlayer, newPlayer));
    }

    /**
     * Only level and current XP carry over to the new player object. Scaling and sync are then
     * redone against the new player, because they were applied to the old entity.
     */
    private static void copyData(class_3222 oldPlayer, class_3222 newPlayer) {
        PlayerTitanLevelData oldData = PlayerTitanLevelData.get(oldPlayer);
        PlayerTitanLevelData newData = PlayerTitanLevelData.get(newPlayer);

        newData.setLevel(oldData.getLevel());
        newData.setCurrentXp(oldData.getCurrentXp());

        newData.applyFullPehkuiScaling(newPlayer);
        newData.sync(newPlayer);
    }

    public static void onTitanKilled(class_3222 player) {
        if (!ProgressionConfig.progressionEnabled()) {
            return;
        }
        PlayerTitanLevelData data = PlayerTitanLevelData.get(player);
        data.addXp(PlayerTitanLevelData.XP_TITAN_KILL, player);
    }

    /**
     * The damage amount is not used, so each call adds the fixed XP_RECEIVE_DAMAGE however large
     * the hit was. This hook and onPlayerDealtDamage are not registered in this class.
     */
    public static void onPlayerReceivedDamage(class_3222 player, float amount) {
        if (!ProgressionConfig.progressionEnabled()) {
            return;
        }
        PlayerTitanLevelData data = PlayerTitanLevelData.get(player);
        data.addXp(PlayerTitanLevelData.XP_RECEIVE_DAMAGE, player);
    }

    public static void onPlayerDealtDamage(class_3222 player, float amount) {
        if (!ProgressionConfig.progressionEnabled()) {
            return;
        }
        PlayerTitanLevelData data = PlayerTitanLevelData.get(player);
        data.addXp(PlayerTitanLevelData.XP_DO_DAMAGE, player);
    }

    /**
     * Players for whom method_7337 or method_7325 is true, or whose method_5854 is non-null, are
     * skipped without updating their entry. Their next counted tick therefore measures from the
     * last position recorded for them.
     */
    private static void trackMovement(class_3222 player) {
        if (player.method_7337() || player.method_7325()) return;
        if (player.method_5854() != null) return;

        UUID uuid = player.method_5667();
        MovementData lastData = movementTracker.get(uuid);

        double currentX = player.method_23317();
        double currentZ = player.method_23321();
        double currentY = player.method_23318();

        if (lastData != null) {
            double deltaX = Math.abs(currentX - lastData.x);
            double deltaZ = Math.abs(currentZ - lastData.z);
            double deltaY = Math.abs(currentY - lastData.y);

            // Horizontal movement is the sum of the absolute X and Z deltas, not the straight-line
            // distance: moving 0.006 on X and 0.006 on Z totals 0.012, which passes 0.01 and earns
            // XP_MOVING. Vertical change is checked separately, so one tick can grant both awards.
            double totalDelta = deltaX + deltaZ;

            if (totalDelta > 0.01) {
                PlayerTitanLevelData data = PlayerTitanLevelData.get(player);
                data.addXp(PlayerTitanLevelData.XP_MOVING, player);
            }

            if (deltaY > 0.05) {
                PlayerTitanLevelData data = PlayerTitanLevelData.get(player);
                data.addXp(0.0025f, player);
            }
        }
        // The position is saved after the checks on every counted tick, so each delta spans a
        // single tick.
        movementTracker.put(uuid, new MovementData(currentX, currentY, currentZ));
    }

    private static class MovementData {
        final double x;
        final double y;
        final double z;

        MovementData(double x, double y, double z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }
}
