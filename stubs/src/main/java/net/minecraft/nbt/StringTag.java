// Stand-in for the Minecraft 1.21.1 host (net.minecraft): an NBT string.
package net.minecraft.nbt;

public final class StringTag implements Tag {
    private final String data;

    private StringTag(String data) {
        this.data = data;
    }

    public static StringTag valueOf(String data) {
        return new StringTag(data);
    }

    @Override
    public byte getId() {
        return TAG_STRING;
    }

    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public String getAsString() {
        return data;
    }

    public static String quoteAndEscape(String s) {
        // Uses single quotes only when the text has a double quote and no single quote; Minecraft
        // decides by whichever quote appears first.
        char quote = s.indexOf('"') >= 0 && s.indexOf('\'') < 0 ? '\'' : '"';
        StringBuilder b = new StringBuilder().append(quote);
        for (char c : s.toCharArray()) {
            if (c == '\\' || c == quote) b.append('\\');
            b.append(c);
        }
        return b.append(quote).toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StringTag t && t.data.equals(data);
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }

    @Override
    public String toString() {
        return quoteAndEscape(data);
    }
}
