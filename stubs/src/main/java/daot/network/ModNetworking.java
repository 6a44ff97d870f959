// Stand-in for the daot mod's networking class: shifter stamina per player (maximum 100 unless stored).
package daot.network;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

public class ModNetworking {
    private static final Map<UUID, Float> playerStamina = new HashMap<>();
    private static final Map<UUID, Float> playerMaxStamina = new HashMap<>();

    public static float getMaxStaminaForPlayer(class_3222 player) {
        return playerMaxStamina.getOrDefault(player.method_5667(), 100.0F);
    }

    public static float getCurrentStamina(UUID playerUuid, float fallback) {
        return playerStamina.getOrDefault(playerUuid, fallback);
    }

    public static void fillStamina(UUID playerUuid) {
        playerStamina.put(playerUuid, playerMaxStamina.getOrDefault(playerUuid, 100.0F));
    }

    /** Sets the player's stamina (clamped to 0..maximum) and syncs it to the player's client. */
    public static void setStamina(class_3222 player, float stamina) {
        float maximum = getMaxStaminaForPlayer(player);
        float value = Math.clamp(stamina, 0.0F, maximum);
        playerStamina.put(player.method_5667(), value);
        ServerPlayNetworking.send(player, new StaminaSyncPayload(value, maximum));
    }
}
