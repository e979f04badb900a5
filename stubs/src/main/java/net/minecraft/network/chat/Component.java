// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a chat text (literal or translatable, with style and siblings).
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent empty() {
        return literal("");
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
}
