/*
 * Checks a Pop's needs and moods, both over ticks and through direct handler calls. The tests
 * cover energy and hunger falling on a counter, eating food handed over, and finding and leaving a
 * bed. They also cover the state and mood chosen from needs, owner favour, hurt and loneliness,
 * the favour thresholds under each social bias, and the gates that decide when a goal may start.
 * Each test spawns its Pops through one helper that fixes trait and bias, then either ticks the
 * host or calls handler methods and reads the stored state back. Each test uses its own x range,
 * so its Pops and blocks stay apart.
 */
package com.veltetia.life;

import static com.veltetia.content.custom_entities.pops.PopFigure.FAVOUR.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veltetia.TestHost;
import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.PopFigure.MOOD;
import com.veltetia.content.custom_entities.pops.PopFigure.SOCIAL_BIAS;
import com.veltetia.content.custom_entities.pops.PopFigure.STATE;
import com.veltetia.content.custom_entities.pops.goals.general_goals.PopGetUpFromSittingGoal;
import com.veltetia.content.custom_entities.pops.handlers.PopBrainHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopFavourHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler.GoalRequirements;
import com.veltetia.content.custom_entities.pops.handlers.PopInteractionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopInventoryHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopStateHandler;

import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.example.ExampleHost;
import org.junit.jupiter.api.Test;

/** A Pop's own life: needs, state and mood, favour, its goals, eating and sleeping (world area x 2000..2400). */
class PopLifeTest {
    private final ExampleHost host = TestHost.get();

    /**
     * Spawns at y 0, z 0.5 and fixes trait and social bias, so the moods and favour thresholds
     * checked below do not vary with a random trait or bias.
     */
    private PopFigure pop(double x) {
        PopFigure pop = (PopFigure) host.spawn("veltetia:pop_figure", new Vec3(x, 0, 0.5));
        PopStateHandler.setTrait(pop, PopFigure.TRAIT.HELPFUL); // its own moods: helpful, playful or happy (no crying)
        PopStateHandler.setSocialBias(pop, SOCIAL_BIAS.NEUTRAL);
        return pop;
    }

    /**
     * Checks done before each tick and stops as soon as it holds or max ticks have passed, so no
     * tick runs if it already holds. It returns the final check for the caller to assert on.
     */
    private boolean tickUntil(int max, BooleanSupplier done) {
        for (int i = 0; i < max && !done.getAsBoolean(); i++) host.tick(1);
        return done.getAsBoolean();
    }

    /**
     * One Pop in a walled pen goes through a full needs cycle, and each drop is brought on by
     * setting energyAndHungerCounter just short of its interval instead of waiting.
     */
    @Test
    void leftToTickItGetsHungryAndTiredThenEatsSleepsAndWakes() {
        for (int x = 2007; x <= 2015; x++) { // a pen of x 2008..2014, z -2..4, walls two blocks high
            for (int z = -3; z <= 5; z++) {
                // The y loop runs only for border cells, so the inside of the pen stays open.
                for (int y = 0; y < 2 && (x == 2007 || x == 2015 || z == -3 || z == 5); y++) {
                    host.level.setBlockAndUpdate(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState());
                }
            }
        }
        host.run("move 2008.5 0 -1.5");
        host.run("setblock 2012 -1 3 minecraft:red_bed"); // sunk into the ground: it hides no Pop from the player
        PopFigure pop = pop(2010.5);
        PopFigure far = pop(2300.5); // no player within 32 blocks: its needs stand still
        // Nearest to the command source is the Pop in the pen, since far stands about 290 blocks
        // away.
        String near = "@e[type=veltetia:pop_figure,sort=nearest,limit=1]";
        host.run("/veltetia pop energy " + near + " 6");
        host.run("/veltetia pop hunger " + near + " 7");
        host.run("/veltetia pop favour " + near + " @p 17"); // indifferent: no social goals
        // 1 << 30 is 1,073,741,824, so either sitting goal is all but never picked.
        for (String sit : List.of("PopSitOnAnyBlockGoal", "PopSitOnSeatGoal")) PopGoalHandler.getGoalChanceMap(pop).put(sit, 1 << 30);
        host.tick(40); // (its energy does not fall while it sits: no sitting here)
        // The needs interval in ticks, converted from updateEnergyAndHungerTime in seconds;
        // toIntExact throws if the value does not fit an int.
        int interval = Math.toIntExact(PopFigure.seconds2Ticks(pop.updateEnergyAndHungerTime));
        // Twenty ticks short of the interval, the drop falls between the checks below: after 15
        // ticks the counter is still 5 short and energy is 6, and after 10 more ticks energy has
        // dropped.
        pop.energyAndHungerCounter = interval - 20;
        host.tick(15);
        assertEquals(6, PopStateHandler.getEnergyLevel(pop));
        host.tick(10);
        assertEquals(5, PopStateHandler.getEnergyLevel(pop));
        // Over the same ticks hunger goes from 7 to 5 while energy goes from 6 to 5.
        assertEquals(5, PopStateHandler.getHungerLevel(pop));
        host.run("hand main minecraft:bread");
        host.run("use entity " + pop.getId());
        // The bread handed over must be eaten within 200 ticks, raising hunger from 5 to 7, and no
        // food may be left in its inventory afterwards.
        assertTrue(tickUntil(200, () -> PopStateHandler.getHungerLevel(pop) == 7), "ate the bread (liked: +2)");
        assertFalse(PopInventoryHandler.hasFood(pop));
        // Five ticks short this time, so 20 ticks cover the drop from energy 5 to 4, which is low
        // enough to make it tired.
        pop.energyAndHungerCounter = interval - 5;
        host.tick(20);
        assertEquals(4, PopStateHandler.getEnergyLevel(pop));
        assertEquals(STATE.TIRED, PopStateHandler.getState(pop));
        // Allows up to 2400 ticks to reach the bed inside the pen and fall asleep; the message
        // supplier runs only if the check fails.
        assertTrue(tickUntil(2400, () -> PopStateHandler.isSleeping(pop)),
                () -> "found the bed and slept: " + pop.position() + " " + PopGoalHandler.getRunningGoals(pop));
        assertEquals(PopFigure.SLEEP_QUALITY.BED, PopStateHandler.getSleepQuality(pop));
        // getOnPos is the block beneath the Pop, here the bed sunk to y -1.
        assertEquals(new BlockPos(2012, -1, 3), pop.getOnPos());
        // Forcing the counter again while it sleeps makes the next interval a sleeping one,
        // checked 10 ticks later.
        pop.energyAndHungerCounter = interval - 5;
        host.tick(10);
        assertEquals(8, PopStateHandler.getEnergyLevel(pop)); // a bed gives 4, and rested it wakes
        assertFalse(PopStateHandler.isSleeping(pop));
        // The far Pop's counter has stayed at 0 through every tick of this test.
        assertEquals(0, far.energyAndHungerCounter);
    }

    /**
     * One Pop runs through needs, owner favour, hurt and loneliness, with each cause reset before
     * the next so that only one cause acts at a time.
     */
    @Test
    void stateAndMoodFollowNeedsOwnerFavourAndHistory() {
        // At game time 400 or later, the past ticks set below (up to 11 seconds back, 220 ticks)
        // stay above 0.
        if (host.level.getGameTime() < 400) host.tick(400);
        PopFigure pop = pop(2100.5);
        UUID dev = host.player.getUUID();
        long now = host.level.getGameTime();
        // Seen and interacted with now, so loneliness plays no part until the last-seen tick is
        // moved back below.
        PopInteractionHandler.setPlayerLastSeenTick(pop, dev, now);
        PopInteractionHandler.setPlayerLastInteractionTick(pop, dev, now);
        // The rows run in order on the same Pop, and each sets both needs before the evaluation.
        Object[][] cases = { // energy, hunger -> state, mood
                {10, 9, STATE.WILD, MOOD.PLAYFUL}, {2, 9, STATE.TIRED, MOOD.FRUSTRATED}, {9, 3, STATE.NORMAL, MOOD.FRUSTRATED},
                {9, 0, STATE.NORMAL, MOOD.ANGRY}, {0, 9, STATE.EXHAUSTED, MOOD.ANGRY}};
        for (Object[] c : cases) {
            PopStateHandler.setEnergyLevel(pop, (int) c[0]);
            PopStateHandler.setHungerLevel(pop, (int) c[1]);
            PopBrainHandler.evaluateStateAndMood(pop);
            assertEquals(c[2], PopStateHandler.getState(pop), "energy " + c[0]);
            assertEquals(c[3], PopStateHandler.getMood(pop), "energy " + c[0] + " hunger " + c[1]);
        }
        // This is checked after the loop, so it reflects only the last row, energy 0.
        assertEquals(0.1, pop.getAttribute(Attributes.MOVEMENT_SPEED).getBaseValue(), 1e-6); // exhausted: 0.4 of 0.25
        // Both needs are set high so that the owner's favour alone decides the next two moods.
        PopStateHandler.setHungerLevel(pop, 9);
        PopStateHandler.setEnergyLevel(pop, 9);
        pop.setOwnerData(dev, "Dev");
        PopFavourHandler.setPlayerFavourAmount(pop, dev, -70); // hates its owner
        PopBrainHandler.evaluateStateAndMood(pop);
        assertEquals(MOOD.ANGRY, PopStateHandler.getMood(pop));
        PopFavourHandler.setPlayerFavourAmount(pop, dev, -40); // dislikes its owner
        PopBrainHandler.evaluateStateAndMood(pop);
        assertEquals(MOOD.FRUSTRATED, PopStateHandler.getMood(pop));
        // With the owner cleared, only the hurt flag is left to make it frustrated.
        pop.setOwnerData(null, null);
        PopStateHandler.setIsHurt(pop, true);
        PopBrainHandler.evaluateStateAndMood(pop);
        assertEquals(MOOD.FRUSTRATED, PopStateHandler.getMood(pop));
        PopStateHandler.setIsHurt(pop, false);
        pop.timeUntilLonely = 10; // (2 days by default) lonely: no player seen for longer
        // Nine seconds without seeing the player is under the 10 set above.
        PopInteractionHandler.setPlayerLastSeenTick(pop, dev, now - PopFigure.seconds2Ticks(9));
        PopBrainHandler.evaluateStateAndMood(pop); // not yet: a mood of its trait
        assertTrue(List.of(MOOD.HELPFUL, MOOD.PLAYFUL, MOOD.HAPPY).contains(PopStateHandler.getMood(pop)));
        // Eleven seconds is past the 10, so it counts as lonely.
        PopInteractionHandler.setPlayerLastSeenTick(pop, dev, now - PopFigure.seconds2Ticks(11));
        PopBrainHandler.evaluateStateAndMood(pop);
        assertEquals(MOOD.FRUSTRATED, PopStateHandler.getMood(pop));
    }

    /**
     * Each social bias is run against the same scores, shifted by that bias, with every status
     * expected at the same index.
     */
    @Test
    void favourStatusThresholdsShiftWithSocialBias() {
        PopFigure pop = pop(2150.5);
        UUID dev = host.player.getUUID();
        // The scores are pairs on either side of each neutral boundary: -68/-67, -35/-34, -1/0,
        // 34/35 and 67/68.
        int[] scores = {-68, -67, -35, -34, -1, 0, 34, 35, 67, 68};
        PopFigure.FAVOUR[] status = {HATE, DISLIKE, DISLIKE, CAUTIOUS, CAUTIOUS, INDIFFERENT, INDIFFERENT, LIKE, LIKE, LOVE};
        // The amount written is score + shift. For example, friendly expects LIKE from 35 - 16 =
        // 19, while nervous needs 35 + 16 = 51.
        int[] shift = {0, -16, 16}; // neutral, friendly (+16), nervous (-16)
        for (int b = 0; b < 3; b++) {
            PopStateHandler.setSocialBias(pop, new SOCIAL_BIAS[] {SOCIAL_BIAS.NEUTRAL, SOCIAL_BIAS.FRIENDLY, SOCIAL_BIAS.NERVOUS}[b]);
            for (int i = 0; i < scores.length; i++) {
                PopFavourHandler.setPlayerFavourAmount(pop, dev, scores[i] + shift[b]);
                assertEquals(status[i], PopFavourHandler.getFavourStatus(pop, dev), "bias " + b + " score " + scores[i]);
            }
        }
        // Player favour is capped: 150 is stored as 100.
        PopFavourHandler.setPlayerFavourAmount(pop, dev, 150);
        assertEquals(100, PopFavourHandler.getPlayerFavourAmount(pop, dev));
        UUID other = UUID.randomUUID();
        // Favour towards another Pop has its own boundaries (-50 hate, -49 dislike, -24 cautious,
        // -9 indifferent, 25 like, 50 love), checked with the bias still nervous from the last
        // loop.
        int[] popScores = {-50, -49, -25, -24, -10, -9, 24, 25, 49, 50};
        for (int i = 0; i < popScores.length; i++) {
            PopFavourHandler.setPopFavourAmount(pop, other, popScores[i]);
            assertEquals(status[i], PopFavourHandler.getPopFavourStatus(pop, other), "pop score " + popScores[i]);
        }
    }

    /**
     * Each gate is switched on and then off again before the next one, so only one gate can block
     * each check.
     */
    @Test
    void dynamicChanceAndCooldownMoodGoalGatesAndTheMinimumSitTime() {
        PopFigure pop = pop(2200.5);
        long now = host.level.getGameTime();
        int chance = PopGoalHandler.getChanceToRunGoal(pop, "PopCryingGoal");
        int cooldown = PopGoalHandler.getGoalCooldownTime(pop, "PopCryingGoal");
        assertTrue(chance >= 50 && chance < 90 && cooldown >= 10 && cooldown < 30); // 1 in 50..89, 10..29 s, kept per Pop
        assertEquals(chance, PopGoalHandler.getChanceToRunGoal(pop, "PopCryingGoal"));
        // Chance 1 in 1 and a 10 s cooldown stored for TestMood, which the DYNAMIC_CHANCE and
        // DYNAMIC_COOLDOWN arguments below refer to.
        PopGoalHandler.getGoalChanceMap(pop).put("TestMood", 1);
        PopGoalHandler.getGoalTimeMap(pop).put("TestMood", 10);
        // The final now - 1000 is 50 s back, well outside the 10 s cooldown, so the first check
        // may pass.
        GoalRequirements mood = new GoalRequirements(pop, "TestMood", "mood", "Test", null, List.of(MOOD.FRUSTRATED),
                false, false, false, false, -1, PopGoalHandler.DYNAMIC_CHANCE, PopGoalHandler.DYNAMIC_COOLDOWN, now - 1000);
        PopStateHandler.setMood(pop, MOOD.FRUSTRATED);
        assertTrue(mood.canRun());
        // stop records a stop time. Here 100 ticks back is 5 s, inside the cooldown, while 200
        // ticks back (10 s) lets it start again.
        mood.stop(now - 100); // 5 s ago, within its 10 s
        assertFalse(mood.canRun());
        mood.stop(now - 200);
        assertTrue(mood.canRun());
        PopGoalHandler.setIsRunningGeneralGoal(pop, true); // a mood goal waits for a general goal, sleep and crying
        assertFalse(mood.canRun());
        PopGoalHandler.setIsRunningGeneralGoal(pop, false);
        PopStateHandler.setSleeping(pop, true);
        assertFalse(mood.canRun());
        PopStateHandler.setSleeping(pop, false);
        PopStateHandler.setIsCrying(pop, true);
        assertFalse(mood.canRun());
        PopStateHandler.setIsCrying(pop, false);
        // A chance of 1 in 1,000,000 means a start is practically never drawn on a single check.
        GoalRequirements rare = new GoalRequirements(pop, "Rare", "important", "", null, List.of(),
                false, false, true, false, -1, 1_000_000, 0, 0L);
        assertFalse(rare.canRun());
        // Chance -1 lets this check pass here, so forced sitting is the only thing that changes
        // the result below.
        GoalRequirements moving = new GoalRequirements(pop, "Moving", "important", "", null, List.of(),
                false, false, true, false, -1, -1, 0, 0L);
        assertTrue(moving.canRun());
        PopStateHandler.setIsForcedSitting(pop, true); // held on a seat: no goal that moves
        assertFalse(moving.canRun());
        PopStateHandler.setIsForcedSitting(pop, false);
        // The get-up goal is taken from the Pop's own registered goals, and orElseThrow fails the
        // test if none is found.
        Goal getUp = pop.goalSelector.getAvailableGoals().stream().map(WrappedGoal::getGoal)
                .filter(g -> g instanceof PopGetUpFromSittingGoal).findFirst().orElseThrow();
        PopStateHandler.setIsSitting(pop, true);
        pop.tickCount = 1000;
        // One tick short of the minimum sit time, converted to ticks.
        pop.sitCounter = (int) PopFigure.seconds2Ticks(pop.sittingMinTime) - 1; // sits at least 120 s
        assertFalse(getUp.canUse());
        pop.tickCount += 20;
        // After these two lines sitCounter exceeds the minimum by 1199 ticks, and tickCount stands
        // at 1020.
        pop.sitCounter += 1200;
        assertTrue(getUp.canUse());
    }
}
