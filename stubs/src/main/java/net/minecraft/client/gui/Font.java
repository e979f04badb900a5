// Stand-in for the Minecraft 1.21.1 host (net.minecraft.client): a fixed-advance font (6 px per character).
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public int width(String text) {
        return text.length() * 6;
    }

    public int width(Component text) {
        return width(text.getString());
    }
}
