// Stand-in for Fabric API's ClientPlayNetworking, plus the link between the one client and its server player.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_634;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
    private static class_310 client;
    private static MinecraftServer server;
    private static UUID playerUuid;
    private static class_634 handler;

    private ClientPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> receiver) {
        return RECEIVERS.putIfAbsent(type.comp_2242(), receiver) == null;
    }

    /** Sends to the server player this client is logged in as; nothing happens while disconnected. */
    public static void send(class_8710 payload) {
        class_8710 received = PayloadTypeRegistry.playC2S().transmit(payload);
        if (server == null) {
            return;
        }
        for (class_3222 player : server.method_3760().method_14571()) {
            if (player.method_5667().equals(playerUuid)) {
                ServerPlayNetworking.receive(player, received);
            }
        }
    }

    /** Links the client to its server player; the client's own player must already be set. */
    public static void connect(class_310 gameClient, class_3222 serverPlayer) {
        client = gameClient;
        server = serverPlayer.method_5682();
        playerUuid = serverPlayer.method_5667();
        handler = new class_634();
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, ClientPlayNetworking::send, gameClient);
    }

    public static void disconnect(class_310 gameClient) {
        if (handler != null) {
            ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(handler, gameClient);
        }
        client = null;
        server = null;
        playerUuid = null;
        handler = null;
    }

    /** A payload the server sent to {@code target}; only the connected player's payloads arrive. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void receive(class_3222 target, T payload) {
        if (client == null || !target.method_5667().equals(playerUuid)) {
            return;
        }
        PlayPayloadHandler<T> receiver = (PlayPayloadHandler<T>) RECEIVERS.get(payload.method_56479().comp_2242());
        if (receiver != null) {
            receiver.receive(payload, new Context(client));
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_310 client) {
        public class_1657 player() {
            return client.field_1724;
        }
    }
}
