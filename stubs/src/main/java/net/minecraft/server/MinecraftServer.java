// Stand-in for Minecraft's MinecraftServer: one level, players joining/leaving/respawning with saved data, ticks, commands.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2487;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_7225;

public class MinecraftServer {
    public final Set<String> ops = new HashSet<>();
    private final class_1937 overworld = new class_1937(this, false);
    private final class_3324 playerList = new class_3324();
    private final class_2170 commands = new class_2170();
    /**
     * Player files live under the working directory here, not inside a world folder as in the
     * game.
     */
    private final Path playerData = Path.of(System.getProperty("user.dir"), "playerdata");
    private int tickCount;

    /** Vanilla commands exist from the start; mods add theirs through the callback, fired once. */
    public MinecraftServer() {
        CommandRegistrationCallback.EVENT.invoker().register(commands.method_9235(), class_7225.class_7874.EMPTY, "INTEGRATED");
    }

    public class_3324 method_3760() { return playerList; }
    public class_2170 method_3734() { return commands; }
    public class_1937 method_30002() { return overworld; }
    public class_2168 method_3739() { return new class_2168(null, this, 4); }
    public int tickCount() { return tickCount; }
    /**
     * Every op gets level 4 and everyone else 0, whereas the game reads each op's own level from
     * its ops list.
     */
    public int permissionLevel(GameProfile profile) { return ops.contains(profile.getName()) ? 4 : 0; }

    /** Tasks for the server thread; this stand-in has only one thread, so they run at once. */
    public void execute(Runnable task) { task.run(); }

    public class_3222 join(String name) {
        return join(name, player -> { });
    }

    /** beforeJoinEvent runs once the player exists and before JOIN fires (the game links its client there). */
    public class_3222 join(String name, Consumer<class_3222> beforeJoinEvent) {
        class_3222 online = playerList.byName(name);
        // A name that is already online gets its existing player back, whereas the game
        // disconnects the older session.
        if (online != null) return online;
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        class_3222 player = new class_3222(this, overworld, new GameProfile(id, name));
        Path file = playerFile(id);
        if (Files.exists(file)) {
            try (DataInputStream in = new DataInputStream(Files.newInputStream(file))) {
                player.method_5749(class_2487.read(in));
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot read " + file, e);
            }
        }
        overworld.addEntity(player);
        playerList.add(player);
        beforeJoinEvent.accept(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, payload -> ServerPlayNetworking.send(player, payload), this);
        return player;
    }

    public void leave(class_3222 player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, this);
        save(player);
        playerList.remove(player);
        player.remove();
    }

    public void save(class_3222 player) {
        class_2487 tag = new class_2487();
        player.method_5652(tag);
        Path file = playerFile(player.method_5667());
        try {
            Files.createDirectories(playerData);
            try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(file))) {
                tag.write(out);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot write " + file, e);
        }
    }

    /** A new player object replaces the old one, on the same connection. */
    public class_3222 respawn(class_3222 old, boolean alive) {
        class_3222 fresh = new class_3222(this, overworld, old.method_7334());
        fresh.field_13987 = old.field_13987;
        fresh.field_13987.field_14140 = fresh;
        fresh.restoreFrom(old, alive);
        ServerPlayerEvents.COPY_FROM.invoker().copyFromPlayer(old, fresh, alive);
        playerList.replace(old, fresh);
        old.remove();
        overworld.addEntity(fresh);
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(old, fresh, alive);
        return fresh;
    }

    public void tick() {
        tickCount++;
        overworld.tick();
        // Everyone (spectators aside) asleep long enough: skip to morning and wake them.
        List<class_3222> players = playerList.method_14571();
        // Every non-spectator must have slept long enough, whereas the game needs only the share
        // set by the playersSleepingPercentage rule, which is all players by default.
        if (players.stream().anyMatch(class_1657::isSleeping) && players.stream().allMatch(p -> p.method_7325() || p.method_7276())) {
            overworld.setDayTime((overworld.dayTime() / 24000 + 1) * 24000);
            for (class_3222 p : List.copyOf(players)) if (p.isSleeping()) p.method_7358(false, true);
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** Players leave (saved), then SERVER_STOPPED fires. */
    public void stop() {
        for (class_3222 player : List.copyOf(playerList.method_14571())) leave(player);
        // Only SERVER_STOPPED fires here; with Fabric the game also fires SERVER_STOPPING before
        // players are saved.
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }

    private Path playerFile(UUID id) { return playerData.resolve(id + ".dat"); }
}
