// Stand-in for the Minecraft 1.21.1 host (net.minecraft.client): an ordered list of GUI layers drawn one after another.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.DeltaTracker;

public class LayeredDraw {
    private final List<Layer> layers = new ArrayList<>();

    public LayeredDraw add(Layer layer) {
        layers.add(layer);
        return this;
    }

    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        // Unlike the host, no z step separates one layer from the next.
        for (Layer layer : layers) layer.render(guiGraphics, deltaTracker);
    }

    @FunctionalInterface
    public interface Layer {
        void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker);
    }
}
