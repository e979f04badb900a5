// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a block entity with item slots, saved under "Items".
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Unlike Minecraft's class, this stub keeps no custom name or lock, so only the items are saved
 * and loaded.
 */
public abstract class BaseContainerBlockEntity extends BlockEntity implements Container {
    protected final ItemStack[] items;

    protected BaseContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int size) {
        super(type, pos, state);
        this.items = new ItemStack[size];
        java.util.Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int slot) {
        return items[slot];
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // Minecraft also trims the stack to the container's maximum stack size here; this stub
        // stores it as given.
        items[slot] = stack;
        setChanged();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (int i = 0; i < items.length; i++) {
            if (items[i].isEmpty()) continue;
            CompoundTag slot = new CompoundTag();
            slot.putByte("Slot", (byte) i);
            list.add(items[i].save(registries, slot));
        }
        tag.put("Items", list);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        for (int i = 0; i < items.length; i++) items[i] = ItemStack.EMPTY;
        ListTag list = tag.getList("Items", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag slot = list.getCompound(i);
            int index = slot.getByte("Slot") & 255;
            if (index < items.length) items[index] = ItemStack.parseOptional(registries, slot);
        }
    }
}
