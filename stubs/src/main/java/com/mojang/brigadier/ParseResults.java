// Stand-in for Brigadier's ParseResults: how far parsing got, what it found and what failed.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.Map;

public class ParseResults<S> {
    final S source;
    final Map<String, Object> arguments;
    final Command<S> command;
    final int depth; // nodes matched; 0 means not even the first word was known
    private final StringReader reader;
    private final Map<CommandNode<S>, CommandSyntaxException> exceptions;

    ParseResults(S source, Map<String, Object> arguments, Command<S> command, int depth, StringReader reader,
            Map<CommandNode<S>, CommandSyntaxException> exceptions) {
        this.source = source;
        this.arguments = arguments;
        this.command = command;
        this.depth = depth;
        this.reader = reader;
        this.exceptions = exceptions;
    }

    public StringReader getReader() { return reader; }
    public Map<CommandNode<S>, CommandSyntaxException> getExceptions() { return exceptions; }
}
