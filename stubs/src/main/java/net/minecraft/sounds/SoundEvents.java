// Stand-in for the Minecraft 1.21.1 host (net.minecraft): the vanilla sounds named by the mod and the host,
// registered in BuiltInRegistries.SOUND_EVENT under minecraft:<id>.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final Holder<SoundEvent> ARMOR_EQUIP_GENERIC = registerForHolder("item.armor.equip_generic");
    public static final SoundEvent BARREL_CLOSE = register("block.barrel.close");
    public static final SoundEvent BARREL_OPEN = register("block.barrel.open");
    public static final SoundEvent CHEST_CLOSE = register("block.chest.close");
    public static final SoundEvent CHEST_OPEN = register("block.chest.open");
    public static final SoundEvent CROP_BREAK = register("block.crop.break");
    public static final SoundEvent CROP_PLANTED = register("item.crop.plant");
    public static final SoundEvent FENCE_GATE_CLOSE = register("block.fence_gate.close");
    public static final SoundEvent FENCE_GATE_OPEN = register("block.fence_gate.open");
    public static final SoundEvent GENERIC_EAT = register("entity.generic.eat");
    public static final SoundEvent ITEM_FRAME_REMOVE_ITEM = register("entity.item_frame.remove_item");
    public static final SoundEvent ITEM_PICKUP = register("entity.item.pickup");
    public static final SoundEvent LEVER_CLICK = register("block.lever.click");
    public static final SoundEvent SNOWBALL_THROW = register("entity.snowball.throw");
    public static final SoundEvent SNOW_BREAK = register("block.snow.break");
    public static final SoundEvent WOODEN_TRAPDOOR_CLOSE = register("block.wooden_trapdoor.close");
    public static final SoundEvent WOODEN_TRAPDOOR_OPEN = register("block.wooden_trapdoor.open");

    private static SoundEvent register(String id) {
        ResourceLocation rl = ResourceLocation.withDefaultNamespace(id);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, rl, SoundEvent.createVariableRangeEvent(rl));
    }

    private static Holder.Reference<SoundEvent> registerForHolder(String id) {
        return BuiltInRegistries.SOUND_EVENT.wrapAsHolder(register(id));
    }
}
