// Stand-in for Minecraft's EntityArgument (intermediary class_2186), player forms: @s, @a, @p, @r or a name.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public class class_2186 implements ArgumentType<String> {
    private final boolean single;

    private class_2186(boolean single) {
        this.single = single;
    }

    public static class_2186 method_9305() { return new class_2186(true); }
    public static class_2186 method_9308() { return new class_2186(false); }

    /** The selector text; it is resolved against the players when the command runs. */
    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            if (!reader.canRead()) throw new CommandSyntaxException("Missing selector type", reader);
            char type = reader.read();
            String problem = switch (type) {
                case 's', 'p', 'r' -> null;
                case 'a' -> single ? "Only one player is allowed, but the provided selector allows more than one" : null;
                // Minecraft's entity argument accepts @e wherever entities are allowed; this stub
                // rejects it in every form, since it handles players only.
                case 'e' -> "Only players may be affected by this command, but the provided selector includes entities";
                default -> "Unknown selector type '@" + type + "'";
            };
            if (problem != null) {
                reader.setCursor(start);
                throw new CommandSyntaxException(problem, reader);
            }
            return "@" + type;
        }
        // Neither selector arguments in brackets nor UUIDs are accepted here, unlike Minecraft: a
        // 36-character UUID fails the 16-character limit and is reported as an invalid name.
        String name = reader.readUnquotedString();
        if (name.isEmpty() || name.length() > 16) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Invalid name or UUID", reader);
        }
        return name;
    }

    public static class_3222 method_9315(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        return method_9312(context, name).iterator().next();
    }

    public static Collection<class_3222> method_9312(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        class_2168 source = context.getSource();
        class_3324 list = source.method_9211().method_3760();
        List<class_3222> players = list.method_14571();
        String selector = context.getArgument(name, String.class);
        List<class_3222> found = new ArrayList<>();
        switch (selector) {
            case "@s" -> {
                if (source.method_44023() != null) found.add(source.method_44023());
            }
            case "@a" -> found.addAll(players);
            case "@p" -> {
                class_243 at = source.position();
                players.stream().filter(class_1309::method_5805).min(Comparator.comparingDouble(p -> sq(p.method_23317() - at.field_1352)
                        + sq(p.method_23318() - at.field_1351) + sq(p.method_23321() - at.field_1350))).ifPresent(found::add);
            }
            case "@r" -> {
                if (!players.isEmpty()) found.add(players.get(ThreadLocalRandom.current().nextInt(players.size())));
            }
            default -> {
                class_3222 player = list.byName(selector);
                if (player != null) found.add(player);
            }
        }
        if (found.isEmpty()) throw new CommandSyntaxException("No player was found");
        return found;
    }

    private static double sq(double d) { return d * d; }
}
