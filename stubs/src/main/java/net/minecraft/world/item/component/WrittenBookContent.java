// Stand-in for the Minecraft 1.21.1 host (net.minecraft): the minecraft:written_book_content item component.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.Filterable;

public record WrittenBookContent(Filterable<String> title, String author, int generation,
                                 List<Filterable<Component>> pages, boolean resolved) {
    public WrittenBookContent {
        pages = List.copyOf(pages);
    }

    public List<Component> getPages(boolean filtered) {
        return pages.stream().map(p -> p.get(filtered)).toList();
    }

    // NBT form: title, author, generation, resolved and the pages' plain text.
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("title", title.raw());
        tag.putString("author", author);
        tag.putInt("generation", generation);
        tag.putBoolean("resolved", resolved);
        ListTag list = new ListTag();
        // Only each page's raw plain text is kept, and load rebuilds unstyled literals, so styling
        // and filtered versions are lost, unlike Minecraft's codec.
        for (Filterable<Component> page : pages) list.add(StringTag.valueOf(page.raw().getString()));
        tag.put("pages", list);
        return tag;
    }

    public static WrittenBookContent load(CompoundTag tag) {
        List<Filterable<Component>> pages = new ArrayList<>();
        ListTag list = tag.getList("pages", Tag.TAG_STRING);
        for (int i = 0; i < list.size(); i++) pages.add(Filterable.passThrough(Component.literal(list.getString(i))));
        return new WrittenBookContent(Filterable.passThrough(tag.getString("title")), tag.getString("author"),
                tag.getInt("generation"), pages, tag.getBoolean("resolved"));
    }

    @Override
    public String toString() {
        return "{title:\"" + title.raw() + "\", author:\"" + author + "\", generation:" + generation + ", pages:" + pages.size() + "}";
    }
}
