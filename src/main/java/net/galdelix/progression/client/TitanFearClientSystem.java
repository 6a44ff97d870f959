/*
 * Computes a fear intensity from 0 to 1 for the local player, which rises as a living titan gets
 * closer and shrinks as the player's titan kill count grows. SpringDaoProgressionClient calls tick
 * once per client tick to update a single static value, and getFearIntensity exposes that value.
 * Disabled fear, a missing player or world, riding a titan, or enough kills set the value straight
 * to zero. With no living titan in range it decays slowly; otherwise it eases toward a target.
 */
package net.galdelix.progression.client;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_310;
import net.galdelix.api.service.CombatRecordService;
import net.galdelix.api.service.SpringDaoServices;
import net.galdelix.api.service.TitanLookupService;
import net.galdelix.progression.config.ProgressionConfig;

public class TitanFearClientSystem {

    /**
     * This is the only state, shared by all calls. It persists between ticks because the decay and
     * easing below both start from the previous value.
     */
    private static float currentFearIntensity = 0.0f;
    private static final double FEAR_RADIUS = 60.0; // Fear radius in blocks

    public static void tick(class_310 client) {
        if (!ProgressionConfig.clientFearEnabled() || !ProgressionConfig.serverFearEnabled()) {
            currentFearIntensity = 0.0f;
            return;
        }

        if (client.field_1724 == null || client.field_1687 == null) {
            currentFearIntensity = 0.0f;
            return;
        }

        TitanLookupService titans = SpringDaoServices.getOrDefault(TitanLookupService.class, TitanLookupService.NONE);
        if (client.field_1724.method_5854() instanceof class_1309 vehicle && titans.isTitan(vehicle)) {
            currentFearIntensity = 0.0f;
            return;
        }

        int kills = SpringDaoServices.getOrDefault(CombatRecordService.class, CombatRecordService.NONE).titanKills(client.field_1724);
        int killsForImmunity = ProgressionConfig.fearKillsForImmunity();
        // A threshold of 0 returns here, which also keeps the kill ratio below from dividing by
        // zero.
        if (killsForImmunity == 0 || kills >= killsForImmunity) {
            currentFearIntensity = 0.0f;
            return;
        }

        // The box reaches FEAR_RADIUS along each axis, so its corners lie farther than 60 blocks
        // away. The squared-distance check below drops those.
        class_238 searchBox = client.field_1724.method_5829().method_1014(FEAR_RADIUS);
        List<class_1309> entities = client.field_1687.method_8390(
                class_1309.class,
                searchBox,
                titans::isTitan
        );

        // If no living titan is found, this stays at Double.MAX_VALUE and the fade branch is
        // taken.
        double closestDistanceSq = Double.MAX_VALUE;
        for (class_1309 entity : entities) {
            if (!entity.method_5805()) continue;
            double distSq = client.field_1724.method_5858(entity);
            if (distSq < closestDistanceSq) {
                closestDistanceSq = distSq;
            }
        }

        // The fade removes 0.05 per tick, so a full 1.0 reaches zero after 20 ticks.
        if (closestDistanceSq > FEAR_RADIUS * FEAR_RADIUS) {
            currentFearIntensity = Math.max(0.0f, currentFearIntensity - 0.05f);
            return;
        }

        double distance = Math.sqrt(closestDistanceSq);

        
        // Nearness is scaled linearly, e.g. a titan 15 blocks away gives 1 - 15/60 = 0.75.
        float rawIntensity = (float) (1.0 - (distance / FEAR_RADIUS));
        rawIntensity = Math.max(0.0f, Math.min(1.0f, rawIntensity));

        
        // Each kill lowers the multiplier in equal steps, e.g. 1 kill with a threshold of 4 gives
        // 0.75. The target with the titan above is then 0.75 * 0.75 = 0.5625.
        float killMultiplier = 1.0f - ((float) kills / killsForImmunity);
        killMultiplier = Math.max(0.0f, Math.min(1.0f, killMultiplier));

        
        float targetFear = rawIntensity * killMultiplier;

        
        // Each tick closes 10% of the remaining gap, e.g. from 0 toward 0.5 the value becomes
        // 0.05, then 0.095.
        currentFearIntensity += (targetFear - currentFearIntensity) * 0.1f;
    }

    public static float getFearIntensity() {
        return currentFearIntensity;
    }
}
