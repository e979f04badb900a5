/*
 * Runs the /veltetia pop admin commands through the shared host on two Pops, a pig and the player,
 * all within six blocks, and reads the results back through the Pop handlers. The first test shows
 * that a selector also catching the pig and the player changes only the Pops, down to kill
 * removing only them. The second checks the error lines the command parser prints at op level 1
 * and for malformed arguments, and that no feedback line appears.
 */
package com.veltetia.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veltetia.TestHost;
import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopFavourHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopInteractionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopStateHandler;

import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.example.ExampleHost;
import org.junit.jupiter.api.Test;

/** The /veltetia pop admin commands, op level 2, on the Pops a selector picks (world area x 5000..5099). */
class VeltetiaCommandsTest {
    /**
     * Catches every entity within 6 blocks of the player, non-Pops included, so the commands are
     * handed the pig and the player too.
     */
    private static final String NEAR = "@e[distance=..6]";

    @Test
    void everySubcommandChangesEachSelectedPopAndSkipsOtherEntities() {
        ExampleHost host = TestHost.get();
        host.run("move 5000.5 0 5000.5");
        // The two Pops stand 2 and 3 blocks from the player and the pig 2 blocks away, all inside
        // NEAR.
        List<PopFigure> pops = List.of((PopFigure) host.spawn("veltetia:pop_figure", new Vec3(5002.5, 0, 5000.5)),
                (PopFigure) host.spawn("veltetia:pop_figure", new Vec3(5000.5, 0, 5003.5)));
        LivingEntity pig = (LivingEntity) host.spawn("minecraft:pig", new Vec3(4998.5, 0, 5000.5));
        host.tick(1);
        // Dev is the player's name, so favour and interaction values set by that name are read
        // back under this UUID.
        UUID dev = host.player.getUUID();
        host.run("/veltetia pop hunger " + NEAR + " 3");
        // A type-filtered selector gives the same result as NEAR.
        host.run("/veltetia pop energy @e[type=veltetia:pop_figure,distance=..6] 4");
        host.run("/veltetia pop favour " + NEAR + " Dev 40");
        host.run("/veltetia pop setLastInteraction " + NEAR + " Dev 100");
        host.run("/veltetia pop setSeenPlayer " + NEAR + " @p 200");
        for (PopFigure pop : pops) {
            assertEquals(3, PopStateHandler.getHungerLevel(pop));
            assertEquals(4, PopStateHandler.getEnergyLevel(pop));
            assertEquals(40, PopFavourHandler.getPlayerFavourAmount(pop, dev));
            assertEquals(100, PopInteractionHandler.getPlayerLastInteractionTick(pop, dev));
            assertEquals(200, PopInteractionHandler.getPlayerLastSeenTick(pop, dev));
        }
        float playerHealth = host.player.getHealth();
        host.run("/veltetia pop resetSocialTimers " + NEAR);
        host.run("/veltetia pop health " + NEAR + " 5");
        for (PopFigure pop : pops) {
            // Both ticks must be back to 0, checked together as a sum.
            assertEquals(0, PopInteractionHandler.getPlayerLastInteractionTick(pop, dev) + PopInteractionHandler.getPlayerLastSeenTick(pop, dev));
            assertEquals(5.0F, pop.getHealth());
        }
        // The pig keeps its full 10 health and the player its health, although NEAR selected both.
        assertEquals(10.0F, pig.getHealth());
        assertEquals(playerHealth, host.player.getHealth());
        host.run("/veltetia pop kill " + NEAR);
        assertTrue(pops.stream().allMatch(PopFigure::isRemoved));
        assertTrue(!pig.isRemoved() && !host.player.isRemoved());
    }

    @Test
    void belowOpLevelTwoOrMalformedACommandIsRefused() {
        String hunger = "/veltetia pop hunger " + NEAR;
        // In one run, op 1 is too low so the command counts as unknown; back at op 4, "one" is no
        // integer, a missing value leaves it incomplete, a selector matching several entities
        // where one player is expected is refused, and trailing text is an incorrect argument.
        String printed = TestHost.run("move 5050.5 0 5000.5", "op 1", hunger + " 1", "op 4", hunger + " one", hunger,
                "/veltetia pop favour " + NEAR + " " + NEAR + " 1", "/veltetia pop kill " + NEAR + " extra");
        // Only error lines count, without the pointer lines ending in "<--[HERE]", and the
        // 8-character "[error] " prefix is dropped.
        assertEquals(List.of("Unknown or incomplete command, see below for error", "Expected integer",
                "Unknown or incomplete command, see below for error", "Only one entity is allowed, but the provided selector allows more than one",
                "Incorrect argument for command"), printed.lines().filter(l -> l.startsWith("[error] ") && !l.endsWith("<--[HERE]"))
                .map(l -> l.substring(8)).toList());
        assertFalse(printed.contains("[feedback]"), printed);
    }
}
