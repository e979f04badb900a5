package com.veltetia.goals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veltetia.TestHost;
import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.PopFigure.MOOD;
import com.veltetia.content.custom_entities.pops.PopFigure.SOCIAL_ACTION;
import com.veltetia.content.custom_entities.pops.PopFigure.SOCIAL_BIAS;
import com.veltetia.content.custom_entities.pops.PopFigure.TEMPERAMENT;
import com.veltetia.content.custom_entities.pops.handlers.PopFavourHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler.GoalRequirements;
import com.veltetia.content.custom_entities.pops.handlers.PopStateHandler;

import java.util.List;

import net.minecraft.world.phys.Vec3;
import net.neoforged.example.ExampleHost;
import org.junit.jupiter.api.Test;

/** A Pop's own life: its social goals toward the player and the rules and goals of its actions (world area x 3000..3600). */
class PopActionSocialGoalsTest {
    private final ExampleHost host = TestHost.get();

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
        PopFigure hater = pop(3026, 0, SOCIAL_BIAS.NEUTRAL, TEMPERAMENT.NORMAL, -80);
        PopFigure disliker = pop(3014, 0, SOCIAL_BIAS.NEUTRAL, TEMPERAMENT.NORMAL, -50);
        PopFigure cautious = pop(3020, 8, SOCIAL_BIAS.NEUTRAL, TEMPERAMENT.NORMAL, -10);
        PopFigure liker = pop(3028, 8, SOCIAL_BIAS.NEUTRAL, TEMPERAMENT.NORMAL, 50);
        PopFigure lover = pop(3012, -8, SOCIAL_BIAS.NEUTRAL, TEMPERAMENT.KIND, 80);
        PopFigure nasty = pop(3012, 8, SOCIAL_BIAS.FRIENDLY, TEMPERAMENT.NASTY, 40);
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
        pop.tickCount = 100;
        assertTrue(every20.canRun());
        assertFalse(every20.canRun());
        every20.start();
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
        assertTrue(played && pop.distanceToSqr(3303.5, 0, 0.5) < 2, pop.position() + " " + played); // it once never played: never near enough
    }
}
