// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a player's 36 main slots (0-8 the hotbar), 4 armour slots and
// the off hand; slot numbers 0-35 main, 36-39 armour (feet..head), 40 off hand.
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int INVENTORY_SIZE = 36;
    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    public static boolean isHotbarSlot(int slot) {
        return slot >= 0 && slot < 9;
    }

    public ItemStack getSelected() {
        return isHotbarSlot(selected) ? items.get(selected) : ItemStack.EMPTY;
    }

    public int getContainerSize() {
        return items.size() + armor.size() + offhand.size();
    }

    public ItemStack getItem(int slot) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) return list.get(slot);
            slot -= list.size();
        }
        return ItemStack.EMPTY;
    }

    public void setItem(int slot, ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) {
                list.set(slot, stack);
                return;
            }
            slot -= list.size();
        }
    }

    public void clearContent() {
        for (NonNullList<ItemStack> list : compartments) list.replaceAll(s -> ItemStack.EMPTY);
    }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) return i;
        }
        return -1;
    }

    private boolean hasRemainingSpaceForItem(ItemStack target, ItemStack stack) {
        return !target.isEmpty() && ItemStack.isSameItemSameComponents(target, stack) && target.isStackable()
                && target.getCount() < target.getMaxStackSize();
    }

    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(getSelected(), stack)) return selected;
        if (hasRemainingSpaceForItem(offhand.get(0), stack)) return 40;
        for (int i = 0; i < items.size(); i++) {
            if (hasRemainingSpaceForItem(items.get(i), stack)) return i;
        }
        return -1;
    }

    /** Adds as much of stack as fits (the stack shrinks by what was taken); true if any was taken. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        int before = stack.getCount();
        while (!stack.isEmpty()) {
            int slot = getSlotWithRemainingSpace(stack);
            if (slot == -1) slot = getFreeSlot();
            if (slot == -1) break;
            ItemStack target = getItem(slot);
            // Minecraft's inventory also starts a short pop animation on each slot it fills; this
            // stub keeps no pop time.
            if (target.isEmpty()) {
                int n = Math.min(stack.getCount(), stack.getMaxStackSize());
                setItem(slot, stack.copyWithCount(n));
                stack.shrink(n);
            } else {
                int n = Math.min(stack.getCount(), target.getMaxStackSize() - target.getCount());
                target.grow(n);
                stack.shrink(n);
            }
        }
        if (!stack.isEmpty() && player.hasInfiniteMaterials()) {
            stack.setCount(0);
            return true;
        }
        return stack.getCount() < before;
    }

    public ListTag save(ListTag list) {
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack stack = getItem(i);
            if (stack.isEmpty()) continue;
            CompoundTag tag = (CompoundTag) stack.saveOptional(player.registryAccess());
            tag.putByte("Slot", (byte) (i < 36 ? i : i < 40 ? i - 36 + 100 : 150));
            list.add(tag);
        }
        return list;
    }

    public void load(ListTag list) {
        clearContent();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.getCompound(i);
            int slot = tag.getByte("Slot") & 255;
            int index = slot < 36 ? slot : slot >= 100 && slot < 104 ? slot - 100 + 36 : slot == 150 ? 40 : -1;
            if (index >= 0) setItem(index, ItemStack.parseOptional(player.registryAccess(), tag));
        }
    }
}
