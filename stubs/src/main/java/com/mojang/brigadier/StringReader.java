// Stand-in for Mojang brigadier (com.mojang.brigadier): a cursor over the command line that argument types read from.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public class StringReader implements ImmutableStringReader {
    private static final SimpleCommandExceptionType EXPECTED_INT = new SimpleCommandExceptionType(new LiteralMessage("Expected integer"));
    private static final SimpleCommandExceptionType EXPECTED_DOUBLE = new SimpleCommandExceptionType(new LiteralMessage("Expected double"));
    private static final DynamicCommandExceptionType INVALID_INT = new DynamicCommandExceptionType(v -> new LiteralMessage("Invalid integer '" + v + "'"));
    private static final DynamicCommandExceptionType INVALID_DOUBLE = new DynamicCommandExceptionType(v -> new LiteralMessage("Invalid double '" + v + "'"));
    private static final DynamicCommandExceptionType EXPECTED_SYMBOL = new DynamicCommandExceptionType(c -> new LiteralMessage("Expected '" + c + "'"));

    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public StringReader(StringReader other) {
        this.string = other.string;
        this.cursor = other.cursor;
    }

    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public boolean canRead(int length) { return cursor + length <= string.length(); }
    public boolean canRead() { return canRead(1); }
    public char peek() { return string.charAt(cursor); }
    public char read() { return string.charAt(cursor++); }
    public void skip() { cursor++; }

    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) {
            cursor++;
        }
        return string.substring(start, cursor);
    }

    public void expect(char c) throws CommandSyntaxException {
        if (!canRead() || peek() != c) {
            throw EXPECTED_SYMBOL.createWithContext(this, c);
        }
        skip();
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && (Character.isDigit(peek()) || peek() == '-' || peek() == '.')) {
            cursor++;
        }
        String number = string.substring(start, cursor);
        if (number.isEmpty()) {
            throw EXPECTED_INT.createWithContext(this);
        }
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            cursor = start;
            throw INVALID_INT.createWithContext(this, number);
        }
    }

    // Reads a number and stops before a ".." range separator.
    public double readDouble() throws CommandSyntaxException {
        int start = cursor;
        // Brigadier's readDouble has no such stop and reads "1..5" whole, failing as an invalid
        // double, while this one returns 1 with the cursor left on the dots.
        while (canRead() && (Character.isDigit(peek()) || peek() == '-' || peek() == '.' && !string.startsWith("..", cursor))) {
            cursor++;
        }
        String number = string.substring(start, cursor);
        if (number.isEmpty()) {
            throw EXPECTED_DOUBLE.createWithContext(this);
        }
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            cursor = start;
            throw INVALID_DOUBLE.createWithContext(this, number);
        }
    }
}
