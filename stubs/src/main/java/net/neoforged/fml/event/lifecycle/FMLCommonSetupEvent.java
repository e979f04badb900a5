// Stand-in for NeoForge FML: the common setup event, posted on the mod bus by the host after registration.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class FMLCommonSetupEvent extends Event implements IModBusEvent {
    public FMLCommonSetupEvent() {
    }
}
