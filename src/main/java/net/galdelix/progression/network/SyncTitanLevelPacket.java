/*
 * Sends one player's titan level and current experience from server to client. sync builds the
 * packet only from values the caller passes and reads no stored data, and the codec writes level
 * then XP and rebuilds the record in that order.
 */
package net.galdelix.progression.network;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record SyncTitanLevelPacket(int level, float currentXp) implements class_8710 {
    public static final class_8710.class_9154<SyncTitanLevelPacket> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("galdelix", "sync_titan_level"));

    public static final class_9139<class_9129, SyncTitanLevelPacket> CODEC = class_9139.method_56435(
            class_9135.field_49675, SyncTitanLevelPacket::level,
            class_9135.field_48552, SyncTitanLevelPacket::currentXp,
            SyncTitanLevelPacket::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }

    /**
     * Values go out as given, with no range check, so a call with level 3 and 12.5 XP delivers
     * exactly 3 and 12.5.
     */
    public static void sync(class_3222 player, int level, float currentXp) {
        ServerPlayNetworking.send(player, new SyncTitanLevelPacket(level, currentXp));
    }
}
