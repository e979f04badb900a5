// Stand-in for the Minecraft 1.21.1 host (net.minecraft): the sounds a block makes when broken and placed.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType STONE = of("stone");
    public static final SoundType WOOD = of("wood");
    public static final SoundType GRAVEL = of("gravel");
    public static final SoundType GRASS = of("grass");
    public static final SoundType SAND = of("sand");
    public static final SoundType WOOL = of("wool");
    public static final SoundType SNOW = of("snow");
    public static final SoundType CROP = of("crop");
    public static final SoundType EMPTY = of("empty");

    private final SoundEvent breakSound;
    private final SoundEvent placeSound;

    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound, SoundEvent placeSound, SoundEvent hitSound, SoundEvent fallSound) {
        this.breakSound = breakSound;
        this.placeSound = placeSound;
    }

    // block.<material>.<action>, the registered vanilla event when there is one.
    private static SoundType of(String material) {
        return new SoundType(1.0F, 1.0F, event(material, "break"), event(material, "step"), event(material, "place"),
                event(material, "hit"), event(material, "fall"));
    }

    private static SoundEvent event(String material, String action) {
        return event("block." + material + "." + action);
    }

    // A vanilla sound by its path: the registered event, else a new one with that id (for printing).
    static SoundEvent event(String path) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(path);
        SoundEvent registered = BuiltInRegistries.SOUND_EVENT.get(id);
        return registered != null ? registered : SoundEvent.createVariableRangeEvent(id);
    }

    public SoundEvent getBreakSound() {
        return breakSound;
    }

    public SoundEvent getPlaceSound() {
        return placeSound;
    }
}
