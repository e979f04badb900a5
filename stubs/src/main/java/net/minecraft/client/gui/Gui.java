// Stand-in for the Minecraft 1.21.1 host (net.minecraft.client): the in-game HUD; draws the GUI layers registered by mods.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public class Gui {
    private final LayeredDraw layers = new LayeredDraw();
    private final List<ResourceLocation> layerIds = new ArrayList<>();

    public Gui(Minecraft minecraft) {
    }

    /** Appends a layer drawn above those added before (RegisterGuiLayersEvent uses this). */
    public void addLayer(ResourceLocation id, LayeredDraw.Layer layer) {
        if (layerIds.contains(id)) throw new IllegalArgumentException("GUI layer already registered: " + id);
        layerIds.add(id);
        layers.add(layer);
    }

    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        layers.render(guiGraphics, deltaTracker);
    }

    /** Draws every layer. */
    public void render(DeltaTracker deltaTracker) {
        render(new GuiGraphics(), deltaTracker);
    }
}
