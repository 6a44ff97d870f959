/*
 * Answers a client's request for progression state by sending that player three server-to-client
 * packets: skill data, titan level and progression config. The request record has no components,
 * so every instance is equal and only its type tells it apart.
 */
package net.galdelix.progression.network;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.galdelix.api.SpringDaoApiMod;
import net.galdelix.progression.data.PlayerTitanLevelData;

public record RequestProgressionSyncPacket() implements class_8710 {
    public static final class_8710.class_9154<RequestProgressionSyncPacket> TYPE = new class_8710.class_9154<>(SpringDaoApiMod.id("request_progression_sync"));
    public static final class_9139<class_9129, RequestProgressionSyncPacket> CODEC = class_9139.method_56431(new RequestProgressionSyncPacket());

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }

    public static void handle(RequestProgressionSyncPacket p, ServerPlayNetworking.Context ctx) {
        // The three steps run inside the server's executor, in this order: skill data first, then
        // the titan-level data syncing itself, then the config.
        ctx.server().execute(() -> {
            SyncSkillDataPacket.send(ctx.player());
            PlayerTitanLevelData.get(ctx.player()).sync(ctx.player());
            SyncProgressionConfigPacket.send(ctx.player());
        });
    }
}
