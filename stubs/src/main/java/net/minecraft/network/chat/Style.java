// Stand-in for the Minecraft 1.21.1 host (net.minecraft): the colour, formats and click/hover events of a text.
package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.ChatFormatting;
import org.jetbrains.annotations.Nullable;

/**
 * Carries no insertion text or font, though Minecraft's Style holds both.
 */
public final class Style {
    public static final Style EMPTY = new Style(null, null, null, null, null, null, null, null);
    @Nullable private final Integer color;
    @Nullable private final Boolean bold;
    @Nullable private final Boolean italic;
    @Nullable private final Boolean underlined;
    @Nullable private final Boolean strikethrough;
    @Nullable private final Boolean obfuscated;
    @Nullable private final ClickEvent clickEvent;
    @Nullable private final HoverEvent hoverEvent;

    private Style(@Nullable Integer color, @Nullable Boolean bold, @Nullable Boolean italic, @Nullable Boolean underlined,
                  @Nullable Boolean strikethrough, @Nullable Boolean obfuscated, @Nullable ClickEvent clickEvent,
                  @Nullable HoverEvent hoverEvent) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    /** The colour as 0xRRGGBB, or null. */
    @Nullable
    public Integer getColor() {
        return color;
    }

    @Nullable
    public ClickEvent getClickEvent() {
        return clickEvent;
    }

    public boolean isEmpty() {
        return this.equals(EMPTY);
    }

    public Style withColor(@Nullable ChatFormatting f) {
        return withColor(f == null ? null : f.getColor());
    }

    public Style withColor(@Nullable Integer rgb) {
        return new Style(rgb, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
    }

    public Style withBold(@Nullable Boolean v) {
        return new Style(color, v, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
    }

    public Style withItalic(@Nullable Boolean v) {
        return new Style(color, bold, v, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
    }

    public Style withUnderlined(@Nullable Boolean v) {
        return new Style(color, bold, italic, v, strikethrough, obfuscated, clickEvent, hoverEvent);
    }

    public Style withStrikethrough(@Nullable Boolean v) {
        return new Style(color, bold, italic, underlined, v, obfuscated, clickEvent, hoverEvent);
    }

    public Style withObfuscated(@Nullable Boolean v) {
        return new Style(color, bold, italic, underlined, strikethrough, v, clickEvent, hoverEvent);
    }

    public Style withClickEvent(@Nullable ClickEvent e) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, e, hoverEvent);
    }

    public Style withHoverEvent(@Nullable HoverEvent e) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, e);
    }

    public Style applyFormat(ChatFormatting f) {
        return switch (f) {
            case OBFUSCATED -> withObfuscated(true);
            case BOLD -> withBold(true);
            case STRIKETHROUGH -> withStrikethrough(true);
            case UNDERLINE -> withUnderlined(true);
            case ITALIC -> withItalic(true);
            case RESET -> EMPTY;
            default -> withColor(f);
        };
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof Style s && Objects.equals(color, s.color) && Objects.equals(bold, s.bold)
                && Objects.equals(italic, s.italic) && Objects.equals(underlined, s.underlined)
                && Objects.equals(strikethrough, s.strikethrough) && Objects.equals(obfuscated, s.obfuscated)
                && Objects.equals(clickEvent, s.clickEvent) && Objects.equals(hoverEvent, s.hoverEvent);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("{");
        if (color != null) b.append("color=").append(String.format("#%06X", color)).append(',');
        if (bold != null) b.append("bold=").append(bold).append(',');
        if (italic != null) b.append("italic=").append(italic).append(',');
        if (underlined != null) b.append("underlined=").append(underlined).append(',');
        if (strikethrough != null) b.append("strikethrough=").append(strikethrough).append(',');
        if (obfuscated != null) b.append("obfuscated=").append(obfuscated).append(',');
        if (clickEvent != null) b.append("clickEvent=").append(clickEvent).append(',');
        if (hoverEvent != null) b.append("hoverEvent=").append(hoverEvent).append(',');
        if (b.length() > 1) b.setLength(b.length() - 1);
        return b.append('}').toString();
    }
}
