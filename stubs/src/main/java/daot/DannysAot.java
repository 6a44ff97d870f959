// Stand-in for the daot mod's main class: gas on ODM gear, and the mod's start (payload, blade tick, stamina HUD).
package daot;

import daot.network.StaminaSyncPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_1657;
import net.minecraft.class_1799;

public class DannysAot implements ModInitializer, ClientModInitializer {
    public static final Items ITEMS = new Items();

    @Override
    public void onInitialize() {
        PayloadTypeRegistry.playS2C().register(StaminaSyncPayload.TYPE, StaminaSyncPayload.CODEC);
        ServerTickEvents.END_SERVER_TICK.register(server -> BladeAttackTracker.tick());
    }

    @Override
    public void onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(StaminaSyncPayload.TYPE,
                (payload, context) -> ShifterStaminaHUD.updateStamina(payload.stamina(), payload.maxStamina()));
    }

    public static int getMaxGasForGear(class_1799 stack) {
        return stack.method_7909() instanceof ODMGearItem ? 500 : 0;
    }

    public static boolean gearHasGas(class_1799 stack, class_1657 player) {
        return stack.method_7909() instanceof ODMGearItem && ODMGearItem.getGas(stack) > 0;
    }

    /** Draws the amount from the gear; fails, drawing nothing, when the gear is empty. */
    public static boolean consumeGasFromGear(class_1799 stack, int amount, class_1657 player) {
        if (!gearHasGas(stack, player)) {
            return false;
        }
        ODMGearItem.setGas(stack, ODMGearItem.getGas(stack) - amount);
        return true;
    }

    /** The mod's items, created when the mod loads. */
    public static final class Items {
        public final BladeItem blade = new BladeItem("daot:blade");
        public final ODMGearItem odmGear = new ODMGearItem("daot:odm_gear");
    }
}
