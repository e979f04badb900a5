package com.veltetia.interaction;

import static com.veltetia.content.custom_entities.pops.handlers.PopInteractionHandler.INTERACTION_STATS.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veltetia.TestHost;
import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopFavourHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopInteractionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopInteractionHandler.INTERACTION_STATS;
import com.veltetia.content.custom_entities.pops.handlers.PopInventoryHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopStateHandler;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;
import net.neoforged.example.ExampleHost;
import org.junit.jupiter.api.Test;

/** Right-clicking a Pop: pet, take, give, wake, bundle, diary, glue a limb; refusals (world area x 4000..4199). */
class PopInteractionTest {
    /**
     * All tests share one world, so each test keeps to its own x range.
     */
    private final ExampleHost host = TestHost.get();

    /**
     * Survival, standing and an empty inventory let every case start from clean hands.
     */
    private PopFigure pop(double x) {
        host.run("creative false");
        host.run("stand");
        host.player.getInventory().clearContent();
        return (PopFigure) host.spawn("veltetia:pop_figure", new Vec3(x, 0, 0.5));
    }

    /** Right-clicks the Pop with these items (ids, or "empty") in the main and off hand; returns what the host printed. */
    private String give(PopFigure pop, String main, String off) {
        return TestHost.run("hand main " + main, "hand off " + off, "use entity " + pop.getId());
    }

    private static Item item(String id) {
        // An id without a namespace resolves under minecraft, so "stick" works.
        return BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
    }

    private int favour(PopFigure pop) {
        return PopFavourHandler.getPlayerFavourAmount(pop, host.player.getUUID());
    }

    @Test
    void petGiveTakeBundleAndDiary() {
        if (host.level.getGameTime() < 600) host.tick(600);
        PopFigure pop = pop(4001.5);
        String use = "use entity " + pop.getId();
        host.run("move 4000.5 0 0.5");
        // The diary written at the end depends on this goal.
        host.run("tick 1"); // a Pop's first tick sets its current goal, which its diary shows
        host.run(use); // empty hand, nothing to take
        // Only the sneaking right-click counts as petting: one pet and 1 favour.
        host.run("sneak");
        host.run(use);
        host.run("stand");
        assertEquals(1, PopInteractionHandler.getInteractionLedgerStat(pop, WAS_PETTED));
        assertEquals(1, favour(pop));
        host.run("hand main minecraft:stick 1");
        host.run(use);
        assertTrue(host.player.getMainHandItem().isEmpty() && PopInventoryHandler.getInventorySlot(pop, 0).is(item("stick")));
        host.run(use); // empty hand: takes the stick back
        assertTrue(host.player.getMainHandItem().is(item("stick")) && !PopInventoryHandler.hasItems(pop));
        // Hands the stick over again, so the bundle below has something to collect.
        host.run(use);
        host.run("hand main minecraft:bundle 1");
        host.run(use);
        assertTrue(TestHost.run("inventory").matches("(?s).*main hand: 1 minecraft:bundle \\{[^\\n]*stick.*"));
        assertTrue(!PopInventoryHandler.hasItems(pop) && pop.getMainHandItem().isEmpty());
        host.run("hand main minecraft:writable_book 1");
        host.run(use);
        assertTrue(host.player.getMainHandItem().has(DataComponents.WRITTEN_BOOK_CONTENT));
    }

    @Test
    void eachKindOfGiftHasItsOwnOutcome() {
        Object[][] cases = {
                {"cookie", GIVEN_LOVED_FOOD, 1}, {"apple", GIVEN_LIKED_FOOD, 0}, {"beef", GIVEN_DISLIKED_FOOD, -1},
                {"rotten_flesh", GIVEN_HATED_FOOD, -2}, {"bread", GIVEN_FAVOURITE_FOOD, 2}, {"feather", FOUND_FAVOURITE_ITEM, 5},
                {"bone", GIVEN_PLAYFUL_ITEM, 1}, {"diamond", GIVEN_ITEM, 0}};
        // Each Pop is spawned 2 blocks further along, starting at 4022.5.
        double x = 4020.5;
        for (Object[] c : cases) {
            PopFigure pop = pop(x += 2);
            // Fixed favourites make bread and feather the only favourites, so every other case
            // gets its plain outcome.
            PopFavourHandler.setFavouriteFood(pop, "minecraft:bread");
            PopFavourHandler.setFavouriteItem(pop, "minecraft:feather");
            // Every gift is kept in slot 0 and answers CONSUME. The favour change is the third
            // column: favourite food +2, first favourite item +5.
            assertTrue(give(pop, (String) c[0], "empty").endsWith(": CONSUME\n"), c[1].toString());
            assertEquals(1, PopInteractionHandler.getInteractionLedgerStat(pop, (INTERACTION_STATS) c[1]), c[1].toString());
            assertEquals((int) c[2], favour(pop), c[1].toString());
            assertTrue(host.player.getMainHandItem().isEmpty() && PopInventoryHandler.getInventorySlot(pop, 0).is(item((String) c[0])));
        }
        PopFigure pop = pop(x += 2);
        PopFavourHandler.setFavouriteItem(pop, "minecraft:feather");
        // The first feather is the discovery and the second counts as a favourite-item gift, so
        // the latter stat is 1.
        give(pop, "feather", "empty");
        give(pop, "feather", "empty");
        assertTrue(PopFavourHandler.isFavouriteItemDiscovered(pop));
        assertEquals(1, PopInteractionHandler.getInteractionLedgerStat(pop, GIVEN_FAVOURITE_ITEM));
        // special food is eaten at once, not kept
        PopStateHandler.setHungerLevel(pop, 2);
        assertTrue(give(pop, "golden_apple", "empty").endsWith(": SUCCESS\n"));
        // Eating the golden apple raised hunger from 2 to 9.
        assertEquals(9, PopStateHandler.getHungerLevel(pop));
        // The two feathers fill slots 0 and 1, and the apple was not stored in slot 2.
        assertTrue(PopInventoryHandler.getInventorySlot(pop, 1).is(item("feather")) && PopInventoryHandler.getInventorySlot(pop, 2).isEmpty());
    }

    @Test
    void angrySleepingAndIncapacitatedPopsRefuse() {
        PopFigure angry = pop(4060.5);
        PopStateHandler.setMood(angry, PopFigure.MOOD.ANGRY);
        String refused = give(angry, "cookie", "empty");
        assertTrue(refused.contains("[sound] veltetia:pop_no") && refused.endsWith(": PASS\n"), refused);
        assertTrue(host.player.getMainHandItem().is(item("cookie")) && !PopInventoryHandler.hasItems(angry));
        assertTrue(give(angry, "golden_carrot", "empty").endsWith(": SUCCESS\n")); // special food still taken

        PopFigure sleeping = pop(4064.5);
        PopActionHandler.startSleeping(sleeping, PopFigure.SLEEP_QUALITY.FLOOR);
        assertTrue(give(sleeping, "cookie", "empty").endsWith(": PASS\n"));
        assertTrue(host.player.getMainHandItem().is(item("cookie")) && PopStateHandler.isSleeping(sleeping));
        // Of these right-clicks, only the empty hand wakes a sleeping Pop.
        assertTrue(give(sleeping, "empty", "empty").endsWith(": SUCCESS\n")); // empty hand wakes it
        assertFalse(PopStateHandler.isSleeping(sleeping));

        PopFigure down = pop(4068.5);
        host.run("hit " + down.getId() + " 30");
        // A downed Pop refuses everything, an empty hand included.
        for (String item : new String[] {"cookie", "writable_book", "bundle", "empty"}) {
            assertTrue(give(down, item, "empty").endsWith(": PASS\n"), item);
            assertTrue(PopStateHandler.isIncapacitated(down) && !PopInventoryHandler.hasItems(down), item);
        }
        // The last round set an empty hand, and no refused item was returned.
        assertTrue(host.player.getMainHandItem().isEmpty());
    }

    @Test
    void gluedLimbsAreRepairedOnlyWithTheMissingKind() {
        PopFigure pop = pop(4080.5);
        // Y marks a missing limb. Positions 0 and 1 are arms and 2 and 3 are legs.
        PopStateHandler.setMissingLimbs(pop, "YYNY");
        String arm = "veltetia:pop_arm", leg = "veltetia:pop_leg", glue = "create:super_glue";
        assertTrue(give(pop, arm, glue).endsWith(": SUCCESS\n"));
        assertEquals("YNNY", PopStateHandler.getMissingLimbs(pop)); // the second arm first
        // The arm is used up, while the glue in the off hand stays.
        assertTrue(host.player.getMainHandItem().isEmpty() && host.player.getOffhandItem().is(item(glue)));
        assertEquals(5, favour(pop));
        give(pop, leg, "empty"); // no glue: the leg is only a gift
        assertEquals("YNNY", PopStateHandler.getMissingLimbs(pop));
        assertTrue(PopInventoryHandler.getInventorySlot(pop, 0).is(item(leg)));
        // This clears position 3 and the arm clears position 0.
        give(pop, leg, glue);
        give(pop, arm, glue);
        assertEquals("NNNN", PopStateHandler.getMissingLimbs(pop));
        PopStateHandler.setMissingLimbs(pop, "NNYN");
        give(pop, arm, glue); // an arm where only a leg is missing: a gift again
        assertEquals("NNYN", PopStateHandler.getMissingLimbs(pop));
        // The leg kept earlier sits in slot 0, so this arm goes to slot 1.
        assertTrue(PopInventoryHandler.getInventorySlot(pop, 1).is(item(arm)) && host.player.getMainHandItem().isEmpty());
    }
}
