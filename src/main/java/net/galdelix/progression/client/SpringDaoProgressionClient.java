/*
 * Sets up the client side of progression. It loads the local config, installs receivers for the
 * three server-to-client packets, registers the skill tree key and two HUD renderers, and clears
 * cached state on disconnect. Incoming packets write into TitanLevelClientData, PlayerSkillData,
 * SkillProgressionClientData and ProgressionConfig. Every client tick advances
 * TitanFearClientSystem and handles the skill tree key, which asks the server for a fresh sync
 * before the screen opens.
 */
package net.galdelix.progression.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import net.galdelix.progression.config.ProgressionConfig;
import net.galdelix.progression.data.PlayerSkillData;
import net.galdelix.progression.data.SkillBranch;
import net.galdelix.progression.data.SkillProgressionClientData;
import net.galdelix.progression.data.TitanLevelClientData;
import net.galdelix.progression.gui.SkillTreeScreen;
import net.galdelix.progression.gui.TitanFearHudRenderer;
import net.galdelix.progression.gui.TitanLevelHudRenderer;
import net.galdelix.progression.handler.SkillProgressionHandler;
import net.galdelix.progression.network.RequestProgressionSyncPacket;
import net.galdelix.progression.network.SyncProgressionConfigPacket;
import net.galdelix.progression.network.SyncSkillDataPacket;
import net.galdelix.progression.network.SyncTitanLevelPacket;
import org.lwjgl.glfw.GLFW;

public final class SpringDaoProgressionClient implements ClientModInitializer {
    /**
     * Holds the skill tree key binding. It stays null until onInitializeClient assigns it, and the
     * tick handler reads it.
     */
    public static class_304 skillTreeKey;

    @Override
    public void onInitializeClient() {
        // The local config is loaded first. Later, the server's join-time snapshot overrides its
        // fear and progression values through applyServerSnapshot.
        ProgressionConfig.load();

        // Each receiver defers its work through client().execute, so the update runs as a task on
        // the client's executor rather than inside the receiver callback.
        ClientPlayNetworking.registerGlobalReceiver(SyncTitanLevelPacket.TYPE, (packet, context) -> {
            context.client().execute(() -> TitanLevelClientData.set(context.player().method_5667(), packet.level(), packet.currentXp()));
        });

        // The points, all six branch levels and the unlocked abilities are written before
        // SkillProgressionClientData is updated. Gear capacity is applied last, so it is computed
        // from the levels that were just synced.
        ClientPlayNetworking.registerGlobalReceiver(SyncSkillDataPacket.TYPE, (packet, context) -> {
            context.client().execute(() -> {
                PlayerSkillData data = PlayerSkillData.get(context.player());
                data.setSkillPoints(packet.skillPoints());
                data.setLevel(SkillBranch.DURABILITY, packet.durabilityLevel());
                data.setLevel(SkillBranch.GAS, packet.gasLevel());
                data.setLevel(SkillBranch.MOBILITY, packet.mobilityLevel());
                data.setLevel(SkillBranch.SWORD_DAMAGE, packet.swordDamageLevel());
                data.setLevel(SkillBranch.GAS_ODM, packet.gasOdmLevel());
                data.setLevel(SkillBranch.SHIFTER, packet.shifterLevel());
                data.setUnlockedNonShifterAbilities(packet.unlockedNonShifterAbilities());
                SkillProgressionClientData.update(packet);
                SkillProgressionHandler.applyGearCapacity(context.player());
            });
        });

        ClientPlayNetworking.registerGlobalReceiver(SyncProgressionConfigPacket.TYPE, (packet, context) -> {
            context.client().execute(() -> ProgressionConfig.applyServerSnapshot(
                    packet.fearEnabled(), packet.progressionEnabled(), packet.fearKillsForImmunity()));
        });

        // Default key: K
        skillTreeKey = KeyBindingHelper.registerKeyBinding(new class_304("key.galdelix.skill_tree", class_3675.class_307.field_1668, GLFW.GLFW_KEY_K, "key.category.galdelix"));

        // The fear system advances on every client tick, before the key is checked.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            TitanFearClientSystem.tick(client);
            // Each time the binding's check returns true, the screen toggles. If SkillTreeScreen
            // is current, it is closed by passing null. Otherwise a sync request goes out before
            // the screen opens, so the server's reply can refresh the data it shows.
            while (skillTreeKey.method_1436()) {
                if (client.field_1755 instanceof SkillTreeScreen) {
                    client.method_1507(null);
                } else {
                    ClientPlayNetworking.send(new RequestProgressionSyncPacket());
                    client.method_1507(new SkillTreeScreen());
                }
            }
        });

        HudRenderCallback.EVENT.register(new TitanLevelHudRenderer());
        HudRenderCallback.EVENT.register(new TitanFearHudRenderer());

        // Cached progression data is cleared on disconnect so nothing carries over to the next
        // server. The player can already be null here, so the titan-level entry is cleared only
        // when one exists.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            SkillProgressionClientData.reset();
            if (client.field_1724 != null) {
                TitanLevelClientData.clear(client.field_1724.method_5667());
            }
        });
    }
}
