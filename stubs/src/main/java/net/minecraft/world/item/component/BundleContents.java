// Stand-in for the Minecraft 1.21.1 host (net.minecraft): the minecraft:bundle_contents item component (weight in 64ths, full at 64).
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;

public final class BundleContents {
    public static final BundleContents EMPTY = new BundleContents(List.of());
    public static final int MAX_WEIGHT = 64;
    private final List<ItemStack> items;
    private final int weight;

    public BundleContents(List<ItemStack> items) {
        this.items = List.copyOf(items);
        int w = 0;
        for (ItemStack s : this.items) w += weightOf(s) * s.getCount();
        this.weight = w;
    }

    // How much one item of the stack weighs, in 64ths of a full bundle.
    static int weightOf(ItemStack stack) {
        BundleContents inner = stack.get(DataComponents.BUNDLE_CONTENTS);
        if (inner != null) return 4 + inner.weight;
        // Minecraft weighs a beehive or bee nest holding bees as a full 64; here it weighs by
        // stack size like any other item.
        return MAX_WEIGHT / Math.max(1, stack.getMaxStackSize());
    }

    public List<ItemStack> items() {
        return items;
    }

    // Total weight in 64ths.
    public int weight() {
        return weight;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BundleContents b) || b.items.size() != items.size()) return false;
        for (int i = 0; i < items.size(); i++) {
            ItemStack x = items.get(i), y = b.items.get(i);
            if (x.getCount() != y.getCount() || !ItemStack.isSameItemSameComponents(x, y)) return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int h = 0;
        for (ItemStack s : items) h = 31 * h + s.getItem().hashCode() * 7 + s.getCount();
        return h;
    }

    @Override
    public String toString() {
        return "BundleContents" + items;
    }

    public static class Mutable {
        private final List<ItemStack> items;
        private int weight;

        public Mutable(BundleContents contents) {
            this.items = new ArrayList<>(contents.items);
            this.weight = contents.weight;
        }

        // Moves as many items of the stack into the bundle as fit (taking them out of the stack); returns how many.
        public int tryInsert(ItemStack stack) {
            // Unlike Minecraft, there is no check that the item may go inside containers, so
            // shulker boxes are accepted too.
            if (stack.isEmpty()) return 0;
            int each = weightOf(stack);
            int count = Math.min(stack.getCount(), (MAX_WEIGHT - weight) / each);
            if (count <= 0) return 0;
            weight += each * count;
            for (int i = 0; i < items.size(); i++) {
                ItemStack old = items.get(i);
                if (ItemStack.isSameItemSameComponents(old, stack)) {
                    items.remove(i);
                    items.add(0, old.copyWithCount(old.getCount() + count));
                    stack.shrink(count);
                    return count;
                }
            }
            items.add(0, stack.split(count));
            return count;
        }

        public BundleContents toImmutable() {
            return new BundleContents(items);
        }
    }
}
