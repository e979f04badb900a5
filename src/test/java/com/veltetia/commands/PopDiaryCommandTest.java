package com.veltetia.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veltetia.TestHost;
import com.veltetia.content.custom_entities.pops.PopFigure;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.phys.Vec3;
import net.neoforged.example.ExampleHost;
import org.junit.jupiter.api.Test;

/** Issue 11: /popdiary update refreshes the written book in either hand with the Pop's diary (world area x 5100..5199). */
class PopDiaryCommandTest {

    private static ItemStack blankBook(ExampleHost host, InteractionHand hand) {
        ItemStack book = new ItemStack(Items.WRITTEN_BOOK);
        host.player.setItemInHand(hand, book);
        return book;
    }

    @Test
    void theBookInEitherHandBecomesThePopsDiaryOnlyWhenNearEnough() {
        ExampleHost host = TestHost.get();
        host.run("move 5100.5 0 5100.5");
        PopFigure pop = (PopFigure) host.spawn("veltetia:pop_figure", new Vec3(5102.5, 0, 5100.5));
        host.tick(1);
        String update = "/popdiary update " + pop.getUUID();
        host.run("hand off empty");
        ItemStack main = blankBook(host, InteractionHand.MAIN_HAND);
        host.run(update);
        WrittenBookContent diary = main.get(DataComponents.WRITTEN_BOOK_CONTENT);
        assertEquals(pop.getName().getString() + "'s Diary", diary.title().raw());
        assertTrue(diary.getPages(false).get(0).getString().contains("Trait:"));

        host.run("hand main minecraft:stick");
        ItemStack off = blankBook(host, InteractionHand.OFF_HAND);
        host.run(update);
        assertTrue(off.has(DataComponents.WRITTEN_BOOK_CONTENT));

        ItemStack far = blankBook(host, InteractionHand.OFF_HAND);
        host.run("move 5102.5 0 5134.5");
        host.run(update);
        assertFalse(far.has(DataComponents.WRITTEN_BOOK_CONTENT));
        host.run("move 5100.5 0 5100.5");
        host.run("hand off empty");
        host.player.getInventory().setItem(5, far);
        host.run(update);
        assertFalse(far.has(DataComponents.WRITTEN_BOOK_CONTENT));
        host.player.getInventory().setItem(5, ItemStack.EMPTY);
        host.run("hand main empty");
    }
}
