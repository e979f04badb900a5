// Stand-in for the Minecraft 1.21.1 host (net.minecraft): vanilla item tags the mod names
// (members in data/minecraft/tags/item/*.json).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
    public static final TagKey<Item> SMALL_FLOWERS = create("small_flowers");

    private ItemTags() {
    }

    private static TagKey<Item> create(String name) {
        return TagKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace(name));
    }
}
