// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a signed book; its name is the title, its tooltip the author and generation.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.component.WrittenBookContent;

public class WrittenBookItem extends Item {
    private static final String[] GENERATIONS = {"Original", "Copy of original", "Copy of a copy", "Tattered"};

    public WrittenBookItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public Component getName(ItemStack stack) {
        WrittenBookContent content = stack.get(DataComponents.WRITTEN_BOOK_CONTENT);
        if (content != null && !content.title().raw().isEmpty()) return Component.literal(content.title().raw());
        return super.getName(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        WrittenBookContent content = stack.get(DataComponents.WRITTEN_BOOK_CONTENT);
        if (content == null) return;
        // The tooltip uses fixed English text, and generation is clamped to 0–3, where Minecraft
        // uses the book.byAuthor and book.generation translation keys.
        if (!content.author().isEmpty()) tooltip.add(Component.literal("by " + content.author()).withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.literal(GENERATIONS[Math.max(0, Math.min(3, content.generation()))]).withStyle(ChatFormatting.GRAY));
    }
}
