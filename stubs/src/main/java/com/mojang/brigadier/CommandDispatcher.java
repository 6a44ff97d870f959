// Stand-in for Brigadier's CommandDispatcher: registers literals, parses input against the tree, runs the command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    /**
     * Unlike Brigadier's execute, which also handles redirects, forked contexts and result
     * consumers, this stub runs only the single parsed command once and returns its value.
     */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) throw parse.getExceptions().values().iterator().next();
            throw new CommandSyntaxException(parse.depth == 0 ? "Unknown or incomplete command, see below for error"
                    : "Incorrect argument for command", reader);
        }
        if (parse.command == null) throw new CommandSyntaxException("Unknown or incomplete command, see below for error", reader);
        return parse.command.run(new CommandContext<>(parse.source, reader.getString(), parse.arguments, parse.command));
    }

    public ParseResults<S> parse(String command, S source) {
        return parseNodes(root, new StringReader(command), new ParseResults<>(source, new LinkedHashMap<>(), null, 0, null, Map.of()));
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, ParseResults<S> soFar) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<ParseResults<S>> potentials = new ArrayList<>();
        // Nodes whose requirement fails are skipped, so they look unknown to the source.
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(soFar.source)) continue;
            StringReader reader = new StringReader(original);
            Map<String, Object> arguments = new LinkedHashMap<>(soFar.arguments);
            try {
                child.parse(reader, arguments);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader);
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            ParseResults<S> parsed = new ParseResults<>(soFar.source, arguments, child.getCommand(), soFar.depth + 1, reader, Map.of());
            if (reader.canRead(2)) {
                reader.skip();
                parsed = parseNodes(child, reader, parsed);
            }
            potentials.add(parsed);
        }
        if (!potentials.isEmpty()) {
            // Prefer a parse that used all input, then one without errors.
            potentials.sort(Comparator.<ParseResults<S>, Boolean>comparing(p -> p.getReader().canRead())
                    .thenComparing(p -> !p.getExceptions().isEmpty()));
            return potentials.get(0);
        }
        return new ParseResults<>(soFar.source, soFar.arguments, soFar.command, soFar.depth, original, errors);
    }
}
