// Stand-in for Minecraft's Commands (intermediary class_2170): the dispatcher, vanilla's gamerule and tag commands, running a command line.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2170 {
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public class_2170() {
        registerGameRule();
        registerTag();
    }

    public static LiteralArgumentBuilder<class_2168> method_9247(String name) { return LiteralArgumentBuilder.literal(name); }

    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<class_2168> method_9235() { return dispatcher; }

    /** Runs one command line; syntax errors go to the source as vanilla shows them. Returns the result, 0 on failure. */
    public int method_44252(class_2168 source, String command) {
        String input = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(input, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getRawMessage()));
            // As vanilla: up to ten characters before the error, the rest of the input, then the marker.
            if (e.getInput() != null && e.getCursor() >= 0) {
                int at = Math.min(e.getInput().length(), e.getCursor());
                source.method_9213(class_2561.method_43470((at > 10 ? "..." : "") + e.getInput().substring(Math.max(0, at - 10)) + "<--[HERE]"));
            }
        } catch (RuntimeException e) {
            source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command"));
            e.printStackTrace();
        }
        return 0;
    }

    /** gamerule <name> [true|false] for every boolean rule, operators (level 2) only. */
    @SuppressWarnings("unchecked")
    private void registerGameRule() {
        // Only boolean rules get a subcommand in this stub; Minecraft's gamerule command also
        // reads and sets integer rules.
        LiteralArgumentBuilder<class_2168> root = method_9247("gamerule").requires(s -> s.method_9259(2));
        class_1928 defaults = new class_1928();
        class_1928.keys().forEach((name, key) -> {
            if (!(defaults.method_20746(key) instanceof class_1928.class_4310)) return;
            class_1928.class_4313<class_1928.class_4310> rule = (class_1928.class_4313<class_1928.class_4310>) key;
            root.then(method_9247(name).executes(ctx -> {
                boolean value = rules(ctx.getSource()).method_8355(rule);
                ctx.getSource().method_9226(() -> class_2561.method_43470("Gamerule " + name + " is currently set to: " + value), false);
                return value ? 1 : 0;
            }).then(method_9244("value", BoolArgumentType.bool()).executes(ctx -> {
                boolean value = BoolArgumentType.getBool(ctx, "value");
                rules(ctx.getSource()).method_20746(rule).method_20758(value, ctx.getSource().method_9211());
                ctx.getSource().method_9226(() -> class_2561.method_43470("Gamerule " + name + " is now set to: " + value), true);
                return value ? 1 : 0;
            })));
        });
        dispatcher.register(root);
    }

    /** tag <targets> add|remove <name>, operators (level 2) only. */
    private void registerTag() {
        // Any run of non-space characters is taken as the tag name here, while Minecraft's tag
        // command takes a Brigadier word, which allows only letters, digits and _ - . +.
        ArgumentType<String> word = reader -> {
            int start = reader.getCursor();
            while (reader.canRead() && reader.peek() != ' ') reader.skip();
            return reader.getString().substring(start, reader.getCursor());
        };
        dispatcher.register(method_9247("tag").requires(s -> s.method_9259(2)).then(method_9244("targets", class_2186.method_9308())
                .then(method_9247("add").then(method_9244("name", word).executes(ctx -> tag(ctx, true))))
                .then(method_9247("remove").then(method_9244("name", word).executes(ctx -> tag(ctx, false))))));
    }

    private static int tag(com.mojang.brigadier.context.CommandContext<class_2168> ctx, boolean add) throws CommandSyntaxException {
        String name = ctx.getArgument("name", String.class);
        int changed = 0;
        for (class_3222 target : class_2186.method_9312(ctx, "targets")) {
            if (add ? target.method_5752().add(name) : target.method_5752().remove(name)) changed++;
        }
        int count = changed;
        // A change on zero entities is still reported as success with a count of 0 here;
        // Minecraft's tag command fails with an error when nothing changed.
        ctx.getSource().method_9226(() -> class_2561.method_43470((add ? "Added tag '" : "Removed tag '") + name + "' on " + count + " entities"), true);
        return count;
    }

    private static class_1928 rules(class_2168 source) { return source.method_9211().method_30002().method_8450(); }
}
