// Replacement for Create (com.simibubi.create): Create's sound events the mod plays, registered as create:<name>.
package com.simibubi.create;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class AllSoundEvents {
    public static final SoundEntry CONTROLLER_CLICK = new SoundEntry("controller_click");
    public static final SoundEntry WRENCH_ROTATE = new SoundEntry("wrench_rotate");
    public static final SoundEntry CARDBOARD_SWORD = new SoundEntry("cardboard_sword");

    public static class SoundEntry {
        private final SoundEvent event;

        SoundEntry(String name) {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath("create", name);
            // Registers at construction, unlike Create, which registers its sound entries during
            // the registry event.
            this.event = Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
        }

        public SoundEvent getMainEvent() {
            return event;
        }
    }
}
