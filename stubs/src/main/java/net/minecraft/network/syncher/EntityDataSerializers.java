// Stand-in for the Minecraft 1.21.1 host (net.minecraft): the synced value types used by the mod and the entities.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class EntityDataSerializers {
    public static final EntityDataSerializer<Byte> BYTE = EntityDataSerializer.forValueType();
    public static final EntityDataSerializer<Integer> INT = EntityDataSerializer.forValueType();
    public static final EntityDataSerializer<Long> LONG = EntityDataSerializer.forValueType();
    public static final EntityDataSerializer<Float> FLOAT = EntityDataSerializer.forValueType();
    public static final EntityDataSerializer<String> STRING = EntityDataSerializer.forValueType();
    public static final EntityDataSerializer<Boolean> BOOLEAN = EntityDataSerializer.forValueType();
    public static final EntityDataSerializer<Component> COMPONENT = EntityDataSerializer.forValueType();
    public static final EntityDataSerializer<Optional<Component>> OPTIONAL_COMPONENT = EntityDataSerializer.forValueType();
    public static final EntityDataSerializer<Optional<UUID>> OPTIONAL_UUID = EntityDataSerializer.forValueType();
    public static final EntityDataSerializer<BlockPos> BLOCK_POS = EntityDataSerializer.forValueType();
    public static final EntityDataSerializer<ItemStack> ITEM_STACK = ItemStack::copy;
    public static final EntityDataSerializer<CompoundTag> COMPOUND_TAG = CompoundTag::copy;
}
