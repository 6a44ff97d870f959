/*
 * Carries three server-side progression settings to one player: whether fear is on, whether
 * progression is on, and the kill count tied to fear immunity. send reads the current values from
 * ProgressionConfig when it is called, so the client sees a later change only after send runs
 * again.
 */
package net.galdelix.progression.network;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;
import net.galdelix.api.SpringDaoApiMod;
import net.galdelix.progression.config.ProgressionConfig;

public record SyncProgressionConfigPacket(boolean fearEnabled, boolean progressionEnabled, int fearKillsForImmunity) implements class_8710 {
    public static final class_8710.class_9154<SyncProgressionConfigPacket> TYPE =
            new class_8710.class_9154<>(SpringDaoApiMod.id("sync_progression_config"));

    /**
     * Components are written and read in the order listed, fear flag, progression flag, then kill
     * count, and the last argument rebuilds the record from them in that same order.
     */
    public static final class_9139<class_9129, SyncProgressionConfigPacket> CODEC = class_9139.method_56436(
            class_9135.field_48547, SyncProgressionConfigPacket::fearEnabled,
            class_9135.field_48547, SyncProgressionConfigPacket::progressionEnabled,
            class_9135.field_49675, SyncProgressionConfigPacket::fearKillsForImmunity,
            SyncProgressionConfigPacket::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }

    public static void send(class_3222 p) {
        // The fear flag is taken from serverFearEnabled, the server's own setting.
        ServerPlayNetworking.send(p, new SyncProgressionConfigPacket(
                ProgressionConfig.serverFearEnabled(),
                ProgressionConfig.progressionEnabled(),
                ProgressionConfig.fearKillsForImmunity()
        ));
    }
}
