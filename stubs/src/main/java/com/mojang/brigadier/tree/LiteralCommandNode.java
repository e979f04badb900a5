// Stand-in for Mojang brigadier (com.mojang.brigadier): a node matching one fixed word.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import java.util.Map;
import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private static final DynamicCommandExceptionType LITERAL_INCORRECT =
            new DynamicCommandExceptionType(expected -> new LiteralMessage("Expected literal " + expected));
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    @Override
    public String getName() { return literal; }

    /**
     * Matches like brigadier, but records no range on a context builder and throws its own error
     * type, not the built-in literalIncorrect.
     */
    @Override
    public void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        int end = start + literal.length();
        if (reader.getString().startsWith(literal, start) && (end == reader.getString().length() || reader.getString().charAt(end) == ' ')) {
            reader.setCursor(end);
            return;
        }
        throw LITERAL_INCORRECT.createWithContext(reader, literal);
    }
}
