// Stand-in for the Minecraft 1.21.1 host (net.minecraft): the item data component types used here, registered as minecraft:<id>.
package net.minecraft.core.component;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.component.WrittenBookContent;

public class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data",
            d -> d.copyTag(), t -> CustomData.of((CompoundTag) t));
    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size",
            IntTag::valueOf, t -> ((NumericTag) t).getAsInt());
    /**
     * Only the plain string is stored, so styling is lost on reload, unlike Minecraft, which saves
     * the full text component.
     */
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name",
            c -> StringTag.valueOf(c.getString()), t -> Component.literal(t.getAsString()));
    public static final DataComponentType<WrittenBookContent> WRITTEN_BOOK_CONTENT = register("written_book_content",
            WrittenBookContent::save, t -> WrittenBookContent.load((CompoundTag) t));
    public static final DataComponentType<BundleContents> BUNDLE_CONTENTS = register("bundle_contents",
            DataComponents::saveBundle, DataComponents::loadBundle);

    /**
     * No encoder is given, so TOOL is transient here and never saved, unlike Minecraft, where the
     * tool component is persistent.
     */
    public static final DataComponentType<Tool> TOOL = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, "minecraft:tool",
            DataComponentType.<Tool>builder().build());

    private static <T> DataComponentType<T> register(String id, Function<T, Tag> encoder, Function<Tag, T> decoder) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, "minecraft:" + id,
                DataComponentType.<T>builder().persistent(encoder, decoder).build());
    }

    private static Tag saveBundle(BundleContents contents) {
        ListTag list = new ListTag();
        for (ItemStack stack : contents.items()) list.add(stack.saveOptional(RegistryAccess.EMPTY));
        return list;
    }

    private static BundleContents loadBundle(Tag tag) {
        List<ItemStack> items = new ArrayList<>();
        ListTag list = (ListTag) tag;
        for (int i = 0; i < list.size(); i++) {
            ItemStack stack = ItemStack.parseOptional(RegistryAccess.EMPTY, list.getCompound(i));
            if (!stack.isEmpty()) items.add(stack);
        }
        return new BundleContents(items);
    }
}
