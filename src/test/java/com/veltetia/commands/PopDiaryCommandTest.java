/*
 * Checks /popdiary update in the shared host: with a written book in the main or off hand and the
 * player near the Pop, the book is rewritten as that Pop's diary; 34 blocks away the sync is
 * refused and the book is left untouched, and with no book in either hand nothing is printed
 * beyond the command echo.
 */
package com.veltetia.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veltetia.TestHost;
import com.veltetia.content.custom_entities.pops.PopFigure;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.phys.Vec3;
import net.neoforged.example.ExampleHost;
import org.junit.jupiter.api.Test;

/** /popdiary update refreshes the written book in either hand with the Pop's diary (world area x 5100..5199). */
class PopDiaryCommandTest {

    @Test
    void theBookInEitherHandBecomesThePopsDiaryOnlyWhenNearEnough() {
        ExampleHost host = TestHost.get();
        host.run("move 5100.5 0 5100.5");
        PopFigure pop = (PopFigure) host.spawn("veltetia:pop_figure", new Vec3(5102.5, 0, 5100.5));
        host.tick(1);
        String update = "/popdiary update " + pop.getUUID();
        host.run("hand off empty");
        host.run("hand main minecraft:written_book");
        assertTrue(TestHost.run(update).contains("[chat] Diary data synchronized. Close and reopen the book to read."));
        WrittenBookContent diary = host.player.getMainHandItem().get(DataComponents.WRITTEN_BOOK_CONTENT);
        // The diary title is the Pop's display name followed by 's Diary, and its first page holds
        // the Trait line.
        assertEquals(pop.getName().getString() + "'s Diary", diary.title().raw());
        assertTrue(diary.getPages(false).get(0).getString().contains("Trait:"));

        host.run("hand main minecraft:stick");
        host.run("hand off minecraft:written_book");
        // With a stick in the main hand, the book in the off hand is the one rewritten.
        host.run(update);
        assertTrue(host.player.getOffhandItem().has(DataComponents.WRITTEN_BOOK_CONTENT));

        host.run("hand off minecraft:written_book");
        // The player stands 34 blocks along z from the Pop, too far for the sync, so the fresh
        // off-hand book gets no diary content.
        host.run("move 5102.5 0 5134.5");
        assertTrue(TestHost.run(update).contains("[chat] You are too far away to sync the diary."));
        assertFalse(host.player.getOffhandItem().has(DataComponents.WRITTEN_BOOK_CONTENT));
        host.run("move 5100.5 0 5100.5");
        host.run("hand off empty");
        assertEquals("> " + update, TestHost.run(update).strip()); // no book in hand: nothing happens
        host.run("hand main empty");
    }
}
