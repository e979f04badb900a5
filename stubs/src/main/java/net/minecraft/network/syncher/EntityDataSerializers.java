// Stand-in for the Minecraft 1.21.1 host (net.minecraft): the synced value types used by the mod and the entities.
package net.minecraft.network.syncher;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> INT = EntityDataSerializer.forValueType();
    public static final EntityDataSerializer<Long> LONG = EntityDataSerializer.forValueType();
    public static final EntityDataSerializer<Float> FLOAT = EntityDataSerializer.forValueType();
    public static final EntityDataSerializer<String> STRING = EntityDataSerializer.forValueType();
    public static final EntityDataSerializer<Boolean> BOOLEAN = EntityDataSerializer.forValueType();
    public static final EntityDataSerializer<ItemStack> ITEM_STACK = ItemStack::copy;
    public static final EntityDataSerializer<CompoundTag> COMPOUND_TAG = CompoundTag::copy;
}
