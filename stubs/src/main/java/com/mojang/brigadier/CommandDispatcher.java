// Stand-in for Mojang brigadier's com.mojang.brigadier.CommandDispatcher: the command tree that parses and runs input.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** One way through the tree: what it matched, where it stopped, and the errors met where it stopped. */
    private record Parse<S>(CommandContextBuilder<S> context, int cursor,
                            Map<CommandNode<S>, CommandSyntaxException> errors) {
        /** Lower is better: reading the whole input first, then meeting no error. */
        int rank(String input) {
            return (cursor < input.length() ? 2 : 0) + (errors.isEmpty() ? 0 : 1);
        }
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /**
     * Parses the input against the nodes the source may use and runs the command of the last node
     * matched, returning its result. Input left over, or a last node without a command, is an error.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parseNodes(root, input, 0, new CommandContextBuilder<>(source));
        StringReader at = new StringReader(input);
        at.setCursor(parse.cursor());
        if (parse.cursor() < input.length()) {
            if (parse.errors().size() == 1) throw parse.errors().values().iterator().next();
            throw (parse.context().getNodes().isEmpty()
                    ? CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownCommand()
                    : CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownArgument()).createWithContext(at);
        }
        if (parse.context().getCommand() == null) {
            throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownCommand().createWithContext(at);
        }
        return parse.context().getCommand().run(parse.context().build(input));
    }

    /** Tries every usable child at the cursor and follows each match deeper, keeping the best way found. */
    private Parse<S> parseNodes(CommandNode<S> node, String input, int cursor, CommandContextBuilder<S> context) {
        StringReader reader = new StringReader(input);
        reader.setCursor(cursor);
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        Parse<S> best = null;
        for (CommandNode<S> child : node.getRelevantNodes(reader)) {
            if (!child.canUse(context.getSource())) continue;
            reader.setCursor(cursor);
            CommandContextBuilder<S> next = context.copy();
            try {
                child.parse(reader, next);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherExpectedArgumentSeparator()
                            .createWithContext(reader);
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            // A single trailing space is left unread, so it counts as input left over.
            Parse<S> found = reader.canRead(2)
                    ? parseNodes(child, input, reader.getCursor() + 1, next)
                    : new Parse<>(next, reader.getCursor(), Map.of());
            if (best == null || found.rank(input) < best.rank(input)) best = found;
        }
        return best != null ? best : new Parse<>(context, cursor, errors);
    }
}
