package com.veltetia.interaction;

import static com.veltetia.content.custom_entities.pops.handlers.PopInteractionHandler.INTERACTION_STATS.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veltetia.TestHost;
import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopFavourHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopInteractionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopInteractionHandler.INTERACTION_STATS;
import com.veltetia.content.custom_entities.pops.handlers.PopInventoryHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopStateHandler;
import com.veltetia.registry.VELTETIAItems;
import com.simibubi.create.AllItems;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.neoforged.example.ExampleHost;
import org.junit.jupiter.api.Test;

/** Issue 9: right-clicking a Pop (world area x 4000..4199). */
class PopInteractionTest {
    private final ExampleHost host = TestHost.get();

    private PopFigure pop(double x) {
        host.run("creative false");
        host.run("stand");
        host.player.getInventory().clearContent();
        return (PopFigure) host.spawn("veltetia:pop_figure", new Vec3(x, 0, 0.5));
    }

    private InteractionResult give(PopFigure pop, Item main, Item off) {
        host.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(main));
        host.player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(off));
        return PopInteractionHandler.handleInteract(pop, host.player, InteractionHand.MAIN_HAND);
    }

    private static Item item(String id) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace(id));
    }

    private int favour(PopFigure pop) {
        return PopFavourHandler.getPlayerFavourAmount(pop, host.player.getUUID());
    }

    @Test
    void petFeedTakeBundleAndDiaryFromTheHost() {
        if (host.level.getGameTime() < 600) host.tick(600);
        PopFigure pop = pop(4001.5);
        String use = "use entity " + pop.getId();
        host.run("move 4000.5 0 0.5");
        host.run("tick 1"); // a Pop's first tick sets its current goal, which its diary shows
        host.run(use); // empty hand, nothing to take
        host.run("sneak");
        host.run(use);
        host.run("stand");
        assertEquals(1, PopInteractionHandler.getInteractionLedgerStat(pop, WAS_PETTED));
        assertEquals(1, favour(pop));
        host.run("hand main minecraft:cookie 1");
        host.run(use);
        assertTrue(host.player.getMainHandItem().isEmpty() && PopInventoryHandler.getInventorySlot(pop, 0).is(item("cookie")));
        host.run(use); // empty hand: takes the cookie back
        assertTrue(host.player.getMainHandItem().is(item("cookie")) && !PopInventoryHandler.hasItems(pop));
        host.run("hand main minecraft:stick 1");
        host.run(use);
        host.run("hand main minecraft:bundle 1");
        host.run(use);
        assertTrue(host.player.getMainHandItem().get(DataComponents.BUNDLE_CONTENTS).toString().contains("stick"));
        assertTrue(!PopInventoryHandler.hasItems(pop) && pop.getMainHandItem().isEmpty());
        host.run("hand main minecraft:writable_book 1");
        host.run(use);
        ItemStack diary = host.player.getMainHandItem();
        assertTrue(diary.is(Items.WRITTEN_BOOK) && diary.get(DataComponents.WRITTEN_BOOK_CONTENT) != null);
    }

    @Test
    void eachKindOfGiftHasItsOwnOutcome() {
        Object[][] cases = {
                {item("cookie"), GIVEN_LOVED_FOOD, 1}, {item("apple"), GIVEN_LIKED_FOOD, 0},
                {item("beef"), GIVEN_DISLIKED_FOOD, -1}, {item("rotten_flesh"), GIVEN_HATED_FOOD, -2},
                {item("bread"), GIVEN_FAVOURITE_FOOD, 2}, {item("feather"), FOUND_FAVOURITE_ITEM, 5},
                {item("bone"), GIVEN_PLAYFUL_ITEM, 1}, {item("diamond"), GIVEN_ITEM, 0}};
        double x = 4020.5;
        for (Object[] c : cases) {
            PopFigure pop = pop(x += 2);
            PopFavourHandler.setFavouriteFood(pop, "minecraft:bread");
            PopFavourHandler.setFavouriteItem(pop, "minecraft:feather");
            assertEquals(InteractionResult.CONSUME, give(pop, (Item) c[0], Items.AIR));
            assertEquals(1, PopInteractionHandler.getInteractionLedgerStat(pop, (INTERACTION_STATS) c[1]), c[1].toString());
            assertEquals((int) c[2], favour(pop), c[1].toString());
            assertTrue(host.player.getMainHandItem().isEmpty() && PopInventoryHandler.getInventorySlot(pop, 0).is((Item) c[0]));
        }
        PopFigure pop = pop(x += 2);
        PopFavourHandler.setFavouriteItem(pop, "minecraft:feather");
        give(pop, item("feather"), Items.AIR);
        give(pop, item("feather"), Items.AIR);
        assertTrue(PopFavourHandler.isFavouriteItemDiscovered(pop));
        assertEquals(1, PopInteractionHandler.getInteractionLedgerStat(pop, GIVEN_FAVOURITE_ITEM));
        // special food is eaten at once, not kept
        PopStateHandler.setHungerLevel(pop, 2);
        assertEquals(InteractionResult.SUCCESS, give(pop, item("golden_apple"), Items.AIR));
        assertEquals(9, PopStateHandler.getHungerLevel(pop));
        assertTrue(PopInventoryHandler.getInventorySlot(pop, 1).is(item("feather")) && PopInventoryHandler.getInventorySlot(pop, 2).isEmpty());
    }

    @Test
    void angrySleepingAndIncapacitatedPopsRefuse() {
        PopFigure angry = pop(4060.5);
        PopStateHandler.setMood(angry, PopFigure.MOOD.ANGRY);
        assertEquals(InteractionResult.FAIL, give(angry, item("cookie"), Items.AIR));
        assertTrue(host.player.getMainHandItem().is(item("cookie")) && !PopInventoryHandler.hasItems(angry));
        assertEquals(InteractionResult.SUCCESS, give(angry, item("golden_carrot"), Items.AIR)); // special food still taken

        PopFigure sleeping = pop(4064.5);
        PopActionHandler.startSleeping(sleeping, PopFigure.SLEEP_QUALITY.FLOOR);
        assertEquals(InteractionResult.FAIL, give(sleeping, item("cookie"), Items.AIR));
        assertTrue(host.player.getMainHandItem().is(item("cookie")) && PopStateHandler.isSleeping(sleeping));
        assertEquals(InteractionResult.SUCCESS, give(sleeping, Items.AIR, Items.AIR)); // empty hand wakes it
        assertTrue(!PopStateHandler.isSleeping(sleeping));

        PopFigure down = pop(4068.5);
        host.run("hit " + down.getId() + " 30");
        for (Item item : new Item[] {item("cookie"), Items.WRITABLE_BOOK, Items.BUNDLE, Items.AIR}) {
            assertEquals(InteractionResult.FAIL, give(down, item, Items.AIR), item.toString());
        }
        assertTrue(host.player.getMainHandItem().isEmpty() && PopStateHandler.isIncapacitated(down));
        assertEquals(InteractionResult.SUCCESS, give(down, Items.NETHER_STAR, Items.AIR));
        assertTrue(!PopStateHandler.isIncapacitated(down) && host.player.getMainHandItem().isEmpty());
    }

    @Test
    void gluedLimbsAreRepairedOnlyWithTheMissingKind() {
        PopFigure pop = pop(4080.5);
        PopStateHandler.setMissingLimbs(pop, "YYNY");
        Item arm = VELTETIAItems.POP_ARM_ITEM.get(), leg = VELTETIAItems.POP_LEG_ITEM.get(), glue = AllItems.SUPER_GLUE.get();
        assertEquals(InteractionResult.SUCCESS, give(pop, arm, glue));
        assertEquals("YNNY", PopStateHandler.getMissingLimbs(pop)); // the second arm first
        assertTrue(host.player.getMainHandItem().isEmpty() && host.player.getOffhandItem().is(glue));
        assertEquals(5, favour(pop));
        give(pop, leg, Items.AIR); // no glue: the leg is only a gift
        assertEquals("YNNY", PopStateHandler.getMissingLimbs(pop));
        assertTrue(PopInventoryHandler.getInventorySlot(pop, 0).is(leg));
        assertEquals(InteractionResult.SUCCESS, give(pop, leg, glue));
        assertEquals(InteractionResult.SUCCESS, give(pop, arm, glue));
        assertEquals("NNNN", PopStateHandler.getMissingLimbs(pop));
        PopStateHandler.setMissingLimbs(pop, "NNYN");
        give(pop, arm, glue); // an arm where only a leg is missing: a gift again
        assertEquals("NNYN", PopStateHandler.getMissingLimbs(pop));
        assertTrue(PopInventoryHandler.getInventorySlot(pop, 1).is(arm) && host.player.getMainHandItem().isEmpty());
    }
}
