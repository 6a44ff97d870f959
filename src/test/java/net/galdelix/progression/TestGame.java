package net.galdelix.progression;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.class_3222;
import standin.Game;

/**
 * The one stand-in game the tests share (mods load once per JVM). Each test uses its own player
 * names; saved players and configs from earlier runs are removed before the game starts.
 */
final class TestGame {
    static final Game GAME;

    static {
        for (String dir : new String[] {"playerdata", "config"}) {
            try (Stream<Path> files = Files.exists(Path.of(dir)) ? Files.walk(Path.of(dir)) : Stream.empty()) {
                files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
        GAME = Game.boot();
    }

    private TestGame() {
    }

    /** Runs input lines; returns everything they printed, one line each. */
    static String run(String... lines) {
        StringBuilder printed = new StringBuilder();
        for (String line : lines) {
            GAME.input(line).forEach(text -> printed.append(text).append('\n'));
        }
        return printed.toString();
    }

    static class_3222 join(String name) {
        run("join " + name);
        return GAME.player(name);
    }

    /** Everyone but these players leaves, so that a night can pass with only them asleep. */
    static void onlyOnline(String... names) {
        for (class_3222 player : List.copyOf(GAME.server().method_3760().method_14571())) {
            String name = player.method_7334().getName();
            if (!List.of(names).contains(name)) {
                run("leave " + name);
            }
        }
    }

    /** Joins as the client's player, after the current client player (if any) leaves. */
    static class_3222 joinClient(String name) {
        if (GAME.client().field_1724 != null) {
            run("leave " + GAME.client().field_1724.method_7334().getName());
        }
        return join(name);
    }
}
