// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a chat text (literal or translatable, with style and siblings).
package net.minecraft.network.chat;

import java.util.List;
import org.jetbrains.annotations.Nullable;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static Component nullToEmpty(@Nullable String text) {
        return text == null ? empty() : literal(text);
    }

    Style getStyle();

    List<Component> getSiblings();

    /** This text's own words (translation resolved), without siblings. */
    String getOwnString();

    /** The plain text: own words followed by every sibling's. */
    default String getString() {
        StringBuilder b = new StringBuilder(getOwnString());
        for (Component c : getSiblings()) b.append(c.getString());
        return b.toString();
    }

    MutableComponent plainCopy();

    MutableComponent copy();
}
