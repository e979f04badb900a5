// Stand-in for the Minecraft 1.21.1 host (net.minecraft): anything that stands for an item (items, blocks, deferred holders).
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
