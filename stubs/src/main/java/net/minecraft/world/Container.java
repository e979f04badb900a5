// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a fixed number of item slots (chests, barrels, mob inventories).
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int DEFAULT_MAX_STACK_SIZE = 99;

    int getContainerSize();

    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);

    void setChanged();

    // Takes up to count items out of the slot.
    default ItemStack removeItem(int slot, int count) {
        ItemStack stack = getItem(slot);
        if (stack.isEmpty() || count <= 0) return ItemStack.EMPTY;
        ItemStack taken = stack.split(count);
        if (stack.isEmpty()) setItem(slot, ItemStack.EMPTY);
        setChanged();
        return taken;
    }

    default void clearContent() {
        for (int i = 0; i < getContainerSize(); i++) setItem(i, ItemStack.EMPTY);
    }

    default int getMaxStackSize() {
        return DEFAULT_MAX_STACK_SIZE;
    }

    default int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }
}
