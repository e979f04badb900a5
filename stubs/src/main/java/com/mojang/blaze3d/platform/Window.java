// Stand-in for the Minecraft 1.21.1 host (com.mojang.blaze3d): the game window's GUI-scaled size.
package com.mojang.blaze3d.platform;

public class Window {
    private final int guiScaledWidth;
    private final int guiScaledHeight;

    public Window(int guiScaledWidth, int guiScaledHeight) {
        this.guiScaledWidth = guiScaledWidth;
        this.guiScaledHeight = guiScaledHeight;
    }

    public int getGuiScaledWidth() {
        return guiScaledWidth;
    }

    public int getGuiScaledHeight() {
        return guiScaledHeight;
    }
}
