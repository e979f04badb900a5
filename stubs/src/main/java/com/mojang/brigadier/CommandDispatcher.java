// Stand-in for Mojang brigadier (com.mojang.brigadier): holds the command tree, parses a line against it and runs the matched command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private static final SimpleCommandExceptionType UNKNOWN_COMMAND =
            new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command, see below for error"));
    private static final SimpleCommandExceptionType UNKNOWN_ARGUMENT =
            new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));
    private static final SimpleCommandExceptionType EXPECTED_SEPARATOR =
            new SimpleCommandExceptionType(new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));

    private final RootCommandNode<S> root = new RootCommandNode<>();

    // How far a line was parsed: the last node reached, the argument values, the cursor, and the errors met there.
    private record Parse<S>(CommandNode<S> node, Map<String, Object> arguments, int cursor, Map<CommandNode<S>, CommandSyntaxException> errors) {
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /**
     * Unlike brigadier, this stub follows no redirects or forks: it runs the final node's command
     * once with the arguments gathered along the path.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parseNodes(root, new StringReader(input), new LinkedHashMap<>(), source);
        StringReader at = new StringReader(input);
        at.setCursor(parse.cursor());
        if (parse.cursor() < input.length()) {
            if (parse.errors().size() == 1) {
                throw parse.errors().values().iterator().next();
            }
            throw (parse.node() == root ? UNKNOWN_COMMAND : UNKNOWN_ARGUMENT).createWithContext(at);
        }
        if (parse.node().getCommand() == null) {
            throw UNKNOWN_COMMAND.createWithContext(at);
        }
        return parse.node().getCommand().run(new CommandContext<>(source, input, parse.arguments()));
    }

    private Parse<S> parseNodes(CommandNode<S> node, StringReader original, Map<String, Object> arguments, S source) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<Parse<S>> potentials = new ArrayList<>();
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(source)) {
                continue;
            }
            StringReader reader = new StringReader(original);
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            // Only CommandSyntaxException is caught here; brigadier also turns a RuntimeException
            // from an argument parser into a syntax error, but here it escapes execute.
            try {
                child.parse(reader, childArguments);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw EXPECTED_SEPARATOR.createWithContext(reader);
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            if (reader.canRead(2)) {
                reader.skip();
                potentials.add(parseNodes(child, reader, childArguments, source));
            } else {
                potentials.add(new Parse<>(child, childArguments, reader.getCursor(), Map.of()));
            }
        }
        if (potentials.isEmpty()) {
            return new Parse<>(node, arguments, original.getCursor(), errors);
        }
        int length = original.getString().length();
        return potentials.stream()
                .min(Comparator.<Parse<S>>comparingInt(p -> p.cursor() < length ? 1 : 0).thenComparingInt(p -> p.errors().isEmpty() ? 0 : 1))
                .orElseThrow();
    }
}
