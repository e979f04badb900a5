// Replacement for Create (com.simibubi.create): Create's items the mod uses, registered as create:<name> at class init.
package com.simibubi.create;

import com.simibubi.create.content.equipment.goggles.GogglesItem;
import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class AllItems {
    public static final ItemEntry<GogglesItem> GOGGLES = new ItemEntry<>("goggles", new GogglesItem(new Item.Properties()));
    public static final ItemEntry<Item> SUPER_GLUE = new ItemEntry<>("super_glue", new Item(new Item.Properties()));
    public static final ItemEntry<Item> WRENCH = new ItemEntry<>("wrench", new Item(new Item.Properties()));

    // Registrate's ItemEntry: a registered item usable as a Holder<Item> (ItemStack.is(holder)).
    public static class ItemEntry<T extends Item> implements Holder<Item>, Supplier<T>, ItemLike {
        private final ResourceLocation id;
        private final T item;

        /**
         * Registers the item at once, whereas Create's ItemEntry is Registrate's own class and
         * registers its item later, during the item registry event.
         */
        ItemEntry(String name, T item) {
            this.id = ResourceLocation.fromNamespaceAndPath("create", name);
            this.item = Registry.register(BuiltInRegistries.ITEM, id, item);
        }

        @Override
        public T get() {
            return item;
        }

        @Override
        public Item value() {
            return item;
        }

        @Override
        public Item asItem() {
            return item;
        }

        public boolean isIn(ItemStack stack) {
            return stack.is(item);
        }

        @Override
        public boolean is(TagKey<Item> tag) {
            return BuiltInRegistries.ITEM.isInTag(tag, item);
        }

        @Override
        public Optional<ResourceKey<Item>> unwrapKey() {
            return Optional.of(ResourceKey.create(Registries.ITEM, id));
        }
    }
}
