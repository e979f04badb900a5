package com.veltetia.goals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veltetia.TestHost;
import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.PopFigure.MOOD;
import com.veltetia.content.custom_entities.pops.PopFigure.SOCIAL_ACTION;
import com.veltetia.content.custom_entities.pops.PopFigure.SOCIAL_BIAS;
import com.veltetia.content.custom_entities.pops.PopFigure.TEMPERAMENT;
import com.veltetia.content.custom_entities.pops.goals.action_goals.PopFindFoodInContainerGoal;
import com.veltetia.content.custom_entities.pops.goals.general_goals.PopFindBedGoal;
import com.veltetia.content.custom_entities.pops.goals.general_goals.PopWanderGoal;
import com.veltetia.content.custom_entities.pops.handlers.PopFavourHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler.GoalRequirements;
import com.veltetia.content.custom_entities.pops.handlers.PopStateHandler;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;
import net.neoforged.example.ExampleHost;
import org.junit.jupiter.api.Test;

/** A Pop's own life: its social goals toward the player and the rules and goals of its actions (world area x 3000..3700). */
class PopActionSocialGoalsTest {
    private final ExampleHost host = TestHost.get();

    /**
     * Spawns a Pop with the given bias, temperament and favour toward the player.
     */
    private PopFigure pop(double x, double z, SOCIAL_BIAS bias, TEMPERAMENT temperament, int favour) {
        PopFigure pop = (PopFigure) host.spawn("veltetia:pop_figure", new Vec3(x, 0, z));
        PopStateHandler.setSocialBias(pop, bias);
        PopStateHandler.setTemperament(pop, temperament);
        PopFavourHandler.setPlayerFavourAmount(pop, host.player.getUUID(), favour);
        // no action or general goal starts at random (one could start before the Pop first looks at the player)
        for (String goal : PopGoalHandler.ACTION_GOALS) PopGoalHandler.getGoalChanceMap(pop).put(goal, Integer.MAX_VALUE);
        for (String goal : PopGoalHandler.GENERAL_GOALS) PopGoalHandler.getGoalChanceMap(pop).put(goal, Integer.MAX_VALUE);
        return pop;
    }

    @Test
    void socialActionAndGoalFollowFavourTowardsThePlayer() {
        host.run("move 3020 0 0");
        float health = host.player.getHealth();
        // Favour picks the action: -80 attacks, -50 flees, -10 stares, 50 greets, 80 with a kind
        // temperament hugs, and a nasty Pop at 40 does nothing.
        PopFigure hater = pop(3026, 0, SOCIAL_BIAS.NEUTRAL, TEMPERAMENT.NORMAL, -80);
        PopFigure disliker = pop(3014, 0, SOCIAL_BIAS.NEUTRAL, TEMPERAMENT.NORMAL, -50);
        PopFigure cautious = pop(3020, 8, SOCIAL_BIAS.NEUTRAL, TEMPERAMENT.NORMAL, -10);
        PopFigure liker = pop(3028, 8, SOCIAL_BIAS.NEUTRAL, TEMPERAMENT.NORMAL, 50);
        PopFigure lover = pop(3012, -8, SOCIAL_BIAS.NEUTRAL, TEMPERAMENT.KIND, 80);
        PopFigure nasty = pop(3012, 8, SOCIAL_BIAS.FRIENDLY, TEMPERAMENT.NASTY, 40);
        // Social context is weighed every 10 ticks, so 25 ticks cover at least two evaluations.
        host.run("tick 25");
        assertEquals(SOCIAL_ACTION.ATTACK, PopGoalHandler.getCurrentSocialAction(hater));
        assertEquals(SOCIAL_ACTION.FLEE, PopGoalHandler.getCurrentSocialAction(disliker));
        assertEquals(SOCIAL_ACTION.STARE, PopGoalHandler.getCurrentSocialAction(cautious));
        assertEquals(SOCIAL_ACTION.GREET, PopGoalHandler.getCurrentSocialAction(liker));
        assertEquals(SOCIAL_ACTION.HUG, PopGoalHandler.getCurrentSocialAction(lover));
        assertEquals(SOCIAL_ACTION.NONE, PopGoalHandler.getCurrentSocialAction(nasty));
        host.run("tick 40");
        assertTrue(PopGoalHandler.isGoalRunning(hater, "PopAttackPlayerGoal"));
        assertTrue(PopGoalHandler.isGoalRunning(cautious, "PopSocialStareGoal") && PopStateHandler.isStaring(cautious));
        assertTrue(PopGoalHandler.isGoalRunning(liker, "PopSocialGreetGoal"));
        // The hater reached the player and hurt them, and the disliker, spawned 6 blocks away,
        // fled beyond 8.
        assertTrue(hater.distanceTo(host.player) < 2 && host.player.getHealth() < health);
        assertTrue(disliker.distanceTo(host.player) > 8);
        host.run("move 3060 0 0"); // the player leaves: no one to act on
        host.run("tick 20");
        assertEquals(SOCIAL_ACTION.NONE, PopGoalHandler.getCurrentSocialAction(liker));
    }

    @Test
    void goalRequirementsRuleWhenAGoalMayStart() {
        host.run("move 3100 0 30");
        PopFigure pop = pop(3100, 20, SOCIAL_BIAS.NEUTRAL, TEMPERAMENT.KIND, 0);
        PopStateHandler.setMood(pop, MOOD.PLAYFUL);
        // no check interval, chance 1 in 1, no cooldown: kind temperament and a playful mood required, legs and arms too
        GoalRequirements r = new GoalRequirements(pop, "TestGoal", "action", "Test", TEMPERAMENT.KIND,
                List.of(MOOD.PLAYFUL), true, true, true, true, -1, 1, 0, 0L);
        assertTrue(r.canRun());
        PopStateHandler.setMood(pop, MOOD.HAPPY);
        assertFalse(r.canRun() || r.canContinueToRun());
        PopStateHandler.setMood(pop, MOOD.PLAYFUL);
        PopStateHandler.setTemperament(pop, TEMPERAMENT.NASTY); // kind and nasty never match
        pop.tickCount = 40;
        assertFalse(r.canRun());
        PopStateHandler.setTemperament(pop, TEMPERAMENT.NORMAL); // a neighbour only on every 40th tick
        pop.tickCount = 41;
        assertFalse(r.canRun());
        PopStateHandler.setTemperament(pop, TEMPERAMENT.KIND);
        PopStateHandler.setMissingLimbs(pop, "NNYY");
        assertFalse(r.canRun() || r.canContinueToRun());
        PopStateHandler.setMissingLimbs(pop, "NNNN");
        PopGoalHandler.setCurrentSocialAction(pop, SOCIAL_ACTION.GREET); // a social action holds off action goals
        assertFalse(r.canRun());
        PopGoalHandler.setCurrentSocialAction(pop, SOCIAL_ACTION.NONE);
        PopGoalHandler.setIsRunningSocialGoal(pop, true);
        assertFalse(r.canRun());
        PopGoalHandler.setIsRunningSocialGoal(pop, false);
        // checked once every 20 ticks; may continue in between; runs for its maximum run time
        GoalRequirements every20 = new GoalRequirements(pop, "TestGoal", "action", "Test", null,
                List.of(), true, true, true, true, 20, 1, 0, 0L);
        // 100 is a multiple of 20, so the check passes; a second call in the same tick is refused,
        // because this slot's check is spent.
        pop.tickCount = 100;
        assertTrue(every20.canRun());
        assertFalse(every20.canRun());
        every20.start();
        // With a maximum run time of 1, ten ticks are enough to end the goal.
        every20.updateMaxRunTime(1);
        assertTrue(every20.canContinueToRun());
        for (int i = 0; i < 10; i++) every20.tick();
        assertFalse(every20.canContinueToRun());
    }

    @Test
    void fleesFromPrimedTntUntilOutOfReach() {
        host.run("move 3200 0 30");
        PopFigure pop = pop(3200, 0, SOCIAL_BIAS.NEUTRAL, TEMPERAMENT.NORMAL, 0);
        host.run("tick 1");
        // The TNT lands 3 blocks away; the Pop must end up more than 6 blocks from it, since 6
        // squared is 36.
        host.spawn("minecraft:tnt", new Vec3(3203, 0, 0));
        int running = 0;
        for (int i = 0; i < 40; i++) {
            host.tick(1);
            if (PopGoalHandler.isGoalRunning(pop, "PopFleeDangerGoal")) running++;
        }
        assertTrue(running > 5, "flee ran " + running + " ticks"); // it once stopped the tick after it started
        assertTrue(pop.distanceToSqr(3203, 0, 0) > 36);
    }

    @Test
    void playsInSandWhenStandingOnIt() {
        host.run("move 3300 0 30");
        host.run("setblock 3303 -1 0 minecraft:sand");
        PopFigure pop = pop(3300, 0, SOCIAL_BIAS.NEUTRAL, TEMPERAMENT.NORMAL, 0);
        pop.setHomePosition(pop.blockPosition()); // stays within 16 blocks
        PopGoalHandler.getGoalChanceMap(pop).put("PopPlayInSandGoal", 1); // at its next check,
        PopGoalHandler.getGoalTimeMap(pop).put("PopPlayInSandGoal", 0); // not held off by a cooldown since game time 0
        boolean played = false;
        for (int i = 0; i < 1200 && !played; i++) {
            host.tick(1);
            played = PopStateHandler.isGathering(pop) && PopGoalHandler.isGoalRunning(pop, "PopPlayInSandGoal");
        }
        // The Pop must be within about 1.4 blocks of the sand's centre, as the squared distance is
        // below 2.
        assertTrue(played && pop.distanceToSqr(3303.5, 0, 0.5) < 2, pop.position() + " " + played); // it once never played: never near enough
    }

    private static boolean running(PopFigure pop, Class<? extends Goal> goal) {
        return pop.goalSelector.getRunningGoals().anyMatch(w -> goal.isInstance(w.getGoal()));
    }

    /** The most ticks in a row that the goal ran in n ticks (0: it never started). */
    private int longestRun(PopFigure pop, Class<? extends Goal> goal, int n) {
        int longest = 0;
        for (int i = 0, run = 0; i < n; i++) {
            host.tick(1);
            // A tick without the goal running resets the current run to 0.
            run = running(pop, goal) ? run + 1 : 0;
            longest = Math.max(longest, run);
        }
        return longest;
    }

    /** Puts a block on the ground in a ring of stone two blocks high and two blocks out: no path reaches it, and no Pop gets near. */
    private void walledIn(int x, String block) {
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                // Only the border cells, where dx or dz is ±2, get stone: 16 cells, 2 high.
                for (int y = 0; y < 2 && (Math.abs(dx) == 2 || Math.abs(dz) == 2); y++) {
                    host.level.setBlockAndUpdate(new BlockPos(x + dx, y, dz), Blocks.STONE.defaultBlockState());
                }
            }
        }
        host.run("setblock " + x + " 0 0 " + block);
    }

    @Test
    void aHungryPopTakesWantedFoodFromAChestAndGoalsWhoseTargetCannotBeReachedEndAtOnce() {
        if (host.level.getGameTime() < 400) host.tick(400); // (a container is searched at most once in 10 s)
        host.run("move 3400 0 30");
        host.run("setblock 3404 0 0 minecraft:chest");
        host.run("put 3404 0 0 minecraft:golden_carrot"); // special food only: wanted, so it is taken
        PopFigure hungry = pop(3400, 0, SOCIAL_BIAS.NEUTRAL, TEMPERAMENT.NORMAL, 0);
        PopStateHandler.setHungerLevel(hungry, 5);
        Container chest = (Container) host.level.getBlockEntity(new BlockPos(3404, 0, 0));
        // Waits up to 600 ticks for the chest's first slot to empty.
        for (int i = 0; i < 600 && !chest.getItem(0).isEmpty(); i++) host.tick(1);
        assertTrue(chest.getItem(0).isEmpty(), "took " + chest.getItem(0)); // it once took nothing and came back again and again
        walledIn(3500, "minecraft:chest");
        host.run("put 3500 0 0 minecraft:cookie");
        // This Pop starts 6 blocks from the walled chest, outside the ring.
        PopFigure other = pop(3506, 0, SOCIAL_BIAS.NEUTRAL, TEMPERAMENT.NORMAL, 0);
        PopStateHandler.setHungerLevel(other, 5);
        int run = longestRun(other, PopFindFoodInContainerGoal.class, 300);
        // The goal must start but end within 4 ticks, since its target cannot be reached.
        assertTrue(run > 0 && run < 5, "ran " + run + " ticks in a row"); // it once ran on toward it
        // The white carpet is the sleeping spot the tired Pop seeks behind the wall.
        walledIn(3550, "minecraft:white_carpet");
        PopFigure tired = pop(3556, 0, SOCIAL_BIAS.NEUTRAL, TEMPERAMENT.NORMAL, 0);
        PopStateHandler.setEnergyLevel(tired, 3);
        run = longestRun(tired, PopFindBedGoal.class, 100);
        assertTrue(run > 0 && run < 5, "ran " + run + " ticks in a row");
    }

    @Test
    void aWanderThatEndsHaltsThePopsWalk() {
        host.run("move 3600 0 100"); // no player within 32 blocks: its mood stays as it is set
        PopFigure pop = pop(3600, 0, SOCIAL_BIAS.NEUTRAL, TEMPERAMENT.NORMAL, 0);
        PopGoalHandler.getGoalChanceMap(pop).put("PopWanderGoal", 1);
        PopGoalHandler.getGoalTimeMap(pop).put("PopWanderGoal", 0);
        PopStateHandler.setMood(pop, MOOD.HAPPY);
        boolean walking = false;
        for (int i = 0; i < 12000 && !walking; i++) { // (it may start once in 60 checks, one every 20 ticks)
            host.tick(1);
            walking = running(pop, PopWanderGoal.class) && pop.getNavigation().isInProgress();
        }
        assertTrue(walking);
        // The path is kept to check that ending the wander replaces it.
        Path wandering = pop.getNavigation().getPath();
        PopStateHandler.setMood(pop, MOOD.HELPFUL); // not a mood it wanders in
        host.tick(2);
        assertFalse(running(pop, PopWanderGoal.class));
        assertNotSame(wandering, pop.getNavigation().getPath()); // it once walked on to where it wandered
    }

    @Test
    void aGreetingAimedAtAnotherPopOutlastsTheSocialEvaluations() {
        host.run("move 3650 0 10"); // near, and indifferent to it
        PopFigure greeter = pop(3650, 0, SOCIAL_BIAS.NEUTRAL, TEMPERAMENT.NORMAL, 0);
        PopFigure friend = pop(3652, 0, SOCIAL_BIAS.NEUTRAL, TEMPERAMENT.NORMAL, 0);
        PopGoalHandler.setCurrentSocialAction(greeter, SOCIAL_ACTION.GREET);
        PopGoalHandler.setCurrentSocialTarget(greeter, friend.getUUID());
        // At 30 ticks at least two evaluations pass while the player stands 10 blocks away.
        host.tick(30); // (its social context is weighed every 10 ticks)
        assertEquals(SOCIAL_ACTION.GREET, PopGoalHandler.getCurrentSocialAction(greeter)); // it once gave it up for the player
        host.run("move 3650 0 25"); // no player within its social range
        host.tick(10);
        assertEquals(SOCIAL_ACTION.GREET, PopGoalHandler.getCurrentSocialAction(greeter));
        assertEquals(friend.getUUID(), PopGoalHandler.getCurrentSocialTarget(greeter));
    }
}
