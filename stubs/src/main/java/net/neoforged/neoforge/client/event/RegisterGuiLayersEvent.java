// Stand-in for NeoForge 21.1 (net.neoforged.neoforge.client): mod-bus event to add layers to the in-game GUI, in order.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    private final Gui gui;

    public RegisterGuiLayersEvent(Gui gui) {
        this.gui = gui;
    }

    public void registerAboveAll(ResourceLocation id, LayeredDraw.Layer layer) {
        gui.addLayer(id, layer);
    }
}
