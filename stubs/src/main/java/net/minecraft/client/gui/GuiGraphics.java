// Stand-in for the Minecraft 1.21.1 host (net.minecraft.client): GUI drawing that prints each string drawn as a [gui] line.
package net.minecraft.client.gui;

import java.util.Locale;
import net.minecraft.network.chat.Component;

public class GuiGraphics {
    /** Prints the text with the colour of each styled part (a part's own colour, else its parent's, else the given one). */
    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        StringBuilder colors = new StringBuilder();
        appendColors(text, color & 0xFFFFFF, colors);
        System.out.println("[gui] " + text.getString() + " (" + colors + ")");
        return x + font.width(text.getString()) + (dropShadow ? 1 : 0);
    }

    private static void appendColors(Component text, int inherited, StringBuilder out) {
        int color = text.getStyle().getColor() != null ? text.getStyle().getColor() : inherited;
        if (!text.getOwnString().isEmpty()) out.append(out.isEmpty() ? "" : ", ").append(String.format(Locale.ROOT, "#%06x", color));
        for (Component c : text.getSiblings()) appendColors(c, color, out);
    }

    /** Filled rectangles are not shown. */
    public void fill(int minX, int minY, int maxX, int maxY, int color) {
    }
}
