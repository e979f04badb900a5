/*
 * Checks what happens when the player carries a Pop with the host's carry command and sets it down
 * with putdown. The pop helper sets energy and favour before each carry; after the drop the tests
 * read energy, favour, sitting or sleeping, the cuddle ledger and the home position back through
 * the handlers. A Pop that is incapacitated and a Pop that wanted a hug cover the other outcomes.
 */
package com.veltetia.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veltetia.TestHost;
import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopFavourHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopInteractionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopStateHandler;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;
import net.neoforged.example.ExampleHost;
import org.junit.jupiter.api.Test;

/** Carry On cuddles: a Pop picked up, held and put down on a seat or a bed (world area x 6300..6399). */
class PopCarryOnEventsTest {
    /** Spawns a Pop with the given energy and favour towards the player, next to the player, and returns its UUID. */
    static UUID pop(ExampleHost host, double x, int energy, int favour) {
        // Moves the player to x and empties the main hand, then spawns the Pop two blocks along x
        // at the same z.
        host.run("move " + x + " 0 6300.5");
        host.run("hand main empty");
        PopFigure pop = (PopFigure) host.spawn("veltetia:pop_figure", new Vec3(x + 2, 0, 6300.5));
        PopStateHandler.setEnergyLevel(pop, energy);
        PopFavourHandler.setPlayerFavourAmount(pop, host.player.getUUID(), favour);
        return pop.getUUID();
    }

    @Test
    void aCuddledPopGainsEnergyAndFavourAndSitsOnTheSeatItIsPutOn() {
        ExampleHost host = TestHost.get();
        UUID id = pop(host, 6300.5, 4, 10);
        // carry takes the entity's numeric id, looked up here from the UUID.
        host.run("carry " + host.level.getEntity(id).getId());
        // After 400 ticks held, energy rises from 4 to 6 and favour from 10 to 12.
        host.tick(400);
        host.run("setblock 6304 0 6302 minecraft:oak_stairs");
        // Dropped on the stairs, the Pop sits there in forced sitting, takes that spot as its
        // home, and the pickup time in its persistent data is removed.
        host.run("putdown 6304 1 6302");
        PopFigure pop = (PopFigure) host.level.getEntity(id);
        assertEquals(6, PopStateHandler.getEnergyLevel(pop));
        assertEquals(12, PopFavourHandler.getPlayerFavourAmount(pop, host.player.getUUID()));
        assertTrue(PopStateHandler.isSitting(pop) && PopStateHandler.isForcedSitting(pop));
        assertFalse(PopStateHandler.isCarried(pop));
        assertEquals(1, PopInteractionHandler.getInteractionLedgerStat(pop, PopInteractionHandler.INTERACTION_STATS.WAS_CUDDLED));
        assertEquals(new BlockPos(6304, 1, 6302), pop.getHomePosition());
        assertFalse(pop.getPersistentData().contains("PopCuddlePickupTime"));
        UUID hurt = pop(host, 6320.5, 4, 10);
        host.run("hit " + host.level.getEntity(hurt).getId() + " 100"); // incapacitated
        host.run("carry " + host.level.getEntity(hurt).getId());
        host.run("putdown 6322 0 6302");
        assertFalse(PopStateHandler.isCarried((PopFigure) host.level.getEntity(hurt))); // it once stayed carried
    }

    @Test
    void aTiredPopSleepsOnABedAndAWantedHugRaisesFavour() {
        ExampleHost host = TestHost.get();
        // Energy 3 makes this Pop tired enough to sleep once put down on the hay block.
        UUID id = pop(host, 6340.5, 3, 50);
        PopFigure held = (PopFigure) host.level.getEntity(id);
        // The Pop is set to want a hug from this player, so being carried fulfils it: favour goes
        // from 50 to 52 and the social action returns to NONE.
        PopGoalHandler.setCurrentSocialAction(held, PopFigure.SOCIAL_ACTION.HUG);
        PopGoalHandler.setCurrentSocialTarget(held, host.player.getUUID());
        host.run("carry " + held.getId());
        host.tick(20);
        host.run("setblock 6344 0 6302 minecraft:hay_block");
        // The hay block under the drop spot gives BED sleep quality.
        host.run("putdown 6344 1 6302");
        PopFigure pop = (PopFigure) host.level.getEntity(id);
        assertTrue(pop.isSleeping());
        assertEquals(PopFigure.SLEEP_QUALITY.BED, PopStateHandler.getSleepQuality(pop));
        assertEquals(52, PopFavourHandler.getPlayerFavourAmount(pop, host.player.getUUID()));
        assertEquals(PopFigure.SOCIAL_ACTION.NONE, PopGoalHandler.getCurrentSocialAction(pop));
    }
}
