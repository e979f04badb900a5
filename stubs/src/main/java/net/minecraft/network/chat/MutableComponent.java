// Stand-in for the Minecraft 1.21.1 host (net.minecraft): the one concrete chat text.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;
import org.jetbrains.annotations.Nullable;

public class MutableComponent implements Component {
    @Nullable private final String text;
    @Nullable private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(@Nullable String text, @Nullable String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    @Override
    public String getOwnString() {
        if (key == null) return text;
        return format(Language.getInstance().getOrDefault(key), args);
    }

    // Minecraft's translation format: %s, %1$s (1-based) and %%.
    static String format(String pattern, Object[] args) {
        StringBuilder b = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                b.append(c);
                continue;
            }
            char d = pattern.charAt(i + 1);
            if (d == '%') {
                b.append('%');
                i++;
            } else if (d == 's') {
                b.append(arg(args, next++));
                i++;
            } else {
                int j = i + 1;
                while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
                if (j > i + 1 && pattern.startsWith("$s", j)) {
                    b.append(arg(args, Integer.parseInt(pattern.substring(i + 1, j)) - 1));
                    i = j + 1;
                } else {
                    // A '%' that is not followed by s, % or digits then $s is kept as text here,
                    // even at the very end of the pattern; Minecraft rejects such a pattern and
                    // shows it unformatted.
                    b.append(c);
                }
            }
        }
        return b.toString();
    }

    private static String arg(Object[] args, int i) {
        // An index outside args gives an empty string here; Minecraft treats it as a malformed
        // pattern and shows the translated pattern unformatted.
        if (i < 0 || i >= args.length) return "";
        Object a = args[i];
        return a instanceof Component c ? c.getString() : String.valueOf(a);
    }

    public MutableComponent append(Component c) {
        siblings.add(c);
        return this;
    }

    public MutableComponent setStyle(Style s) {
        this.style = s;
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> op) {
        return setStyle(op.apply(style));
    }

    public MutableComponent withStyle(ChatFormatting format) {
        return setStyle(style.applyFormat(format));
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof MutableComponent m && Objects.equals(text, m.text) && Objects.equals(key, m.key)
                && Arrays.equals(args, m.args) && style.equals(m.style) && siblings.equals(m.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, Arrays.hashCode(args), style, siblings);
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder(key == null ? "literal{" + text + "}"
                : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}");
        boolean styled = !style.isEmpty();
        if (styled || !siblings.isEmpty()) {
            b.append('[');
            if (styled) b.append("style=").append(style);
            if (!siblings.isEmpty()) b.append(styled ? ", " : "").append("siblings=").append(siblings);
            b.append(']');
        }
        return b.toString();
    }
}
