// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a plain list-backed container (the Pops' inventory).
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final int size;
    private final List<ItemStack> items;

    public SimpleContainer(int size) {
        this.size = size;
        this.items = new ArrayList<>(size);
        for (int i = 0; i < size; i++) items.add(ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() {
        return size;
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < size ? items.get(slot) : ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        setChanged();
    }

    /**
     * Does nothing here; Minecraft's SimpleContainer notifies its registered listeners when its
     * contents change.
     */
    @Override
    public void setChanged() {
    }

    // Adds a copy of the stack, merging into matching stacks and then empty slots; returns what did not fit.
    public ItemStack addItem(ItemStack stack) {
        if (stack.isEmpty()) return ItemStack.EMPTY;
        ItemStack rest = stack.copy();
        int max = getMaxStackSize(rest);
        for (ItemStack slot : items) {
            if (!slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, rest)) {
                int move = Math.min(rest.getCount(), max - slot.getCount());
                if (move > 0) {
                    slot.grow(move);
                    rest.shrink(move);
                    if (rest.isEmpty()) break;
                }
            }
        }
        for (int i = 0; i < size && !rest.isEmpty(); i++) {
            if (items.get(i).isEmpty()) items.set(i, rest.split(Math.min(max, rest.getCount())));
        }
        setChanged();
        return rest.isEmpty() ? ItemStack.EMPTY : rest;
    }

    @Override
    public String toString() {
        return items.toString();
    }
}
