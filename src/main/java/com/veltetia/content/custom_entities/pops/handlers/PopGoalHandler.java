/*
 * Decides when a pop's AI goals may start and keep running, and keeps the per-pop goal bookkeeping
 * those decisions read. A GoalRequirements instance holds one goal's category, mood and
 * temperament needs, check throttle, run chance and cooldown. Its canRun gates a start through
 * those values and through the category predicates here, while start, tick and stop track run
 * length and publish the goal's status string. registerGoals installs the pop's goals on its
 * goalSelector by priority. The other methods read and write state held on PopFigure: current
 * action, goal, social action and target, running-goal names, category flags, and lazily rolled
 * per-goal chance and cooldown maps. Several of these are pushed through PopFigure's sync methods.
 */
package com.veltetia.content.custom_entities.pops.handlers;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.goals.action_goals.PopBoredBlockInteractGoal;
import com.veltetia.content.custom_entities.pops.goals.action_goals.PopBounceOnBedGoal;
import com.veltetia.content.custom_entities.pops.goals.action_goals.PopCopyBestFriendGoal;
import com.veltetia.content.custom_entities.pops.goals.action_goals.PopCopyMiningGoal;
import com.veltetia.content.custom_entities.pops.goals.action_goals.PopCopyPlaceBlockGoal;
import com.veltetia.content.custom_entities.pops.goals.action_goals.PopCopyWrenchGoal;
import com.veltetia.content.custom_entities.pops.goals.action_goals.PopEatGoal;
import com.veltetia.content.custom_entities.pops.goals.action_goals.PopFeedAnimalGoal;
import com.veltetia.content.custom_entities.pops.goals.action_goals.PopFindDroppedFoodGoal;
import com.veltetia.content.custom_entities.pops.goals.action_goals.PopFindDroppedItemGoal;
import com.veltetia.content.custom_entities.pops.goals.action_goals.PopFindFoodBlockGoal;
import com.veltetia.content.custom_entities.pops.goals.action_goals.PopFindFoodInContainerGoal;
import com.veltetia.content.custom_entities.pops.goals.action_goals.PopFleeDangerGoal;
import com.veltetia.content.custom_entities.pops.goals.action_goals.PopFollowBestFriendGoal;
import com.veltetia.content.custom_entities.pops.goals.action_goals.PopGatherCropsGoal;
import com.veltetia.content.custom_entities.pops.goals.action_goals.PopGatherFlowersGoal;
import com.veltetia.content.custom_entities.pops.goals.action_goals.PopGatherSnowballsGoal;
import com.veltetia.content.custom_entities.pops.goals.action_goals.PopGiftFlowersGoal;
import com.veltetia.content.custom_entities.pops.goals.action_goals.PopGiftRandomItemGoal;
import com.veltetia.content.custom_entities.pops.goals.action_goals.PopHelpfulBlockInteractGoal;
import com.veltetia.content.custom_entities.pops.goals.action_goals.PopHitRandomEntityGoal;
import com.veltetia.content.custom_entities.pops.goals.action_goals.PopHitSulfurCubeBallGoal;
import com.veltetia.content.custom_entities.pops.goals.action_goals.PopPlantCropsGoal;
import com.veltetia.content.custom_entities.pops.goals.action_goals.PopPlayFetchGoal;
import com.veltetia.content.custom_entities.pops.goals.action_goals.PopPlayInSandGoal;
import com.veltetia.content.custom_entities.pops.goals.action_goals.PopPlayWithMobGoal;
import com.veltetia.content.custom_entities.pops.goals.action_goals.PopReceiveGiftGoal;
import com.veltetia.content.custom_entities.pops.goals.action_goals.PopRideMobGoal;
import com.veltetia.content.custom_entities.pops.goals.action_goals.PopRunAroundGoal;
import com.veltetia.content.custom_entities.pops.goals.action_goals.PopSwimInWaterGoal;
import com.veltetia.content.custom_entities.pops.goals.action_goals.PopTakeItemFromArmorStandGoal;
import com.veltetia.content.custom_entities.pops.goals.action_goals.PopTakeItemFromItemFrameGoal;
import com.veltetia.content.custom_entities.pops.goals.action_goals.PopTakeItemFromPopGoal;
import com.veltetia.content.custom_entities.pops.goals.action_goals.PopTakeItemsFromContainerGoal;
import com.veltetia.content.custom_entities.pops.goals.action_goals.PopThrowRandomItemGoal;
import com.veltetia.content.custom_entities.pops.goals.action_goals.PopThrowSnowballsGoal;
import com.veltetia.content.custom_entities.pops.goals.action_goals.PopWildRummageGoal;
import com.veltetia.content.custom_entities.pops.goals.general_goals.PopFindBedGoal;
import com.veltetia.content.custom_entities.pops.goals.general_goals.PopFollowOwnerGoal;
import com.veltetia.content.custom_entities.pops.goals.general_goals.PopGetUpFromSittingGoal;
import com.veltetia.content.custom_entities.pops.goals.general_goals.PopSitOnAnyBlockGoal;
import com.veltetia.content.custom_entities.pops.goals.general_goals.PopSitOnSeatGoal;
import com.veltetia.content.custom_entities.pops.goals.general_goals.PopWanderGoal;
import com.veltetia.content.custom_entities.pops.goals.important_goals.PopExitWaterGoal;
import com.veltetia.content.custom_entities.pops.goals.important_goals.PopFloatGoal;
import com.veltetia.content.custom_entities.pops.goals.important_goals.PopLookAtPlayerGoal;
import com.veltetia.content.custom_entities.pops.goals.important_goals.PopOpenDoorGoal;
import com.veltetia.content.custom_entities.pops.goals.important_goals.PopPassOutGoal;
import com.veltetia.content.custom_entities.pops.goals.important_goals.PopRandomLookAroundGoal;
import com.veltetia.content.custom_entities.pops.goals.important_goals.PopSleepGoal;
import com.veltetia.content.custom_entities.pops.goals.mood_goals.PopCryingGoal;
import com.veltetia.content.custom_entities.pops.goals.mood_goals.PopTantrumGoal;
import com.veltetia.content.custom_entities.pops.goals.mood_goals.PopWantsUppiesGoal;
import com.veltetia.content.custom_entities.pops.goals.social_goals.PopAttackPlayerGoal;
import com.veltetia.content.custom_entities.pops.goals.social_goals.PopHugPlayerGoal;
import com.veltetia.content.custom_entities.pops.goals.social_goals.PopSocialFleeGoal;
import com.veltetia.content.custom_entities.pops.goals.social_goals.PopSocialGiftGoal;
import com.veltetia.content.custom_entities.pops.goals.social_goals.PopSocialGreetGoal;
import com.veltetia.content.custom_entities.pops.goals.social_goals.PopSocialStareGoal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.player.Player;

public class PopGoalHandler {



    /**
     * Sentinel passed as chanceToRun. It tells canRun to fetch the pop's own rolled chance for
     * this goal name on every check instead of using a fixed value.
     */
    public static final int DYNAMIC_CHANCE = -2;
    /**
     * Sentinel passed as the cooldown. The constructor keeps it unconverted, and canRun then looks
     * up the pop's rolled cooldown, in seconds, per goal name.
     */
    public static final int DYNAMIC_COOLDOWN = -2;

    /**
     * Names are simple class names, the same form updateRunningGoals records, so they can be
     * compared with getRunningGoals entries.
     */
    public static List<String> IMPORTANT_GOALS = List.of(
            "PopFloatGoal",
            "PopLookAtPlayerGoal",
            "PopOpenDoorGoal",
            "PopPassOutGoal",
            "PopRandomLookAroundGoal",
            "PopSleepGoal",
            "PopExitWaterGoal"
    );

    public static List<String> MOOD_GOALS = List.of(
            // Mood Goals
            "PopCryingGoal",
            "PopTantrumGoal",
            "PopWantsUppiesGoal"
    );

    public static List<String> SOCIAL_GOALS = List.of(
            // Social Goals
            "PopAttackPlayerGoal",
            "PopHugPlayerGoal",
            "PopSocialFleeGoal",
            "PopSocialGiftGoal",
            "PopSocialGreetGoal",
            "PopSocialStareGoal"
    );

    public static List<String> GENERAL_GOALS = List.of(
            // General Goals
            "PopFindBedGoal",
            "PopFollowOwnerGoal",
            "PopGetUpFromSittingGoal",
            "PopSitOnAnyBlockGoal",
            "PopSitOnSeatGoal",
            "PopWanderGoal"
    );

    public static List<String> ACTION_GOALS = List.of(
            // Action Goals
            "PopBoredBlockInteractGoal",
            "PopBounceOnBedGoal",
            "PopCopyBestFriendGoal",
            "PopCopyMiningGoal",
            "PopCopyPlaceBlockGoal",
            "PopCopyWrenchGoal",
            "PopEatGoal",
            "PopFeedAnimalGoal",
            "PopFindDroppedFoodGoal",
            "PopFindDroppedItemGoal",
            "PopFindFoodBlockGoal",
            "PopFindFoodInContainerGoal",
            "PopFleeDangerGoal",
            "PopFollowBestFriendGoal",
            "PopGatherFlowersGoal",
            "PopGatherSnowballsGoal",
            "PopGiftFlowersGoal",
            "PopGiftRandomItemGoal",
            "PopHelpfulBlockInteractGoal",
            "PopHitRandomEntityGoal",
            "PopHitSulfurCubeBallGoal",
            "PopPlayFetchGoal",
            "PopPlayWithMobGoal",
            "PopReceiveGiftGoal",
            "PopRideMobGoal",
            "PopCopyWrenchGoal",
            "PopEatGoal",
            "PopFeedAnimalGoal",
            "PopCopyPlaceBlockGoal",
            "PopRunAroundGoal",
            "PopSwimInWaterGoal",
            "PopTakeItemFromArmorStandGoal",
            "PopTakeItemFromItemFrameGoal",
            "PopTakeItemFromPopGoal",
            "PopTakeItemsFromContainerGoal",
            "PopThrowRandomItemGoal",
            "PopThrowSnowballsGoal",
            "PopWildRummageGoal",
            "PopPlayInSandGoal",
            "PopGatherCropsGoal",
            "PopPlantCropsGoal"
    );

    /**
     * Base gate checked by every GoalRequirements.canRun and canContinueToRun: an incapacitated or
     * inanimate pop runs nothing, whatever the goal's category.
     */
    public static boolean canRunGoal(PopFigure pop) {
        return !PopStateHandler.isIncapacitated(pop)
                && !PopStateHandler.isInanimate(pop);
    }

    /**
     * Blocks a new mood goal while the pop is already in any mood state (tantrum, crying, wanting
     * uppies) or is sleeping, passed out, eating or vomiting.
     */
    public static boolean canRunMoodGoal(PopFigure pop) {
        return !PopStateHandler.isSleeping(pop)
                && !PopStateHandler.isPassedOut(pop)
                && !PopStateHandler.isEating(pop)
                && !PopStateHandler.isVomiting(pop)
                && !PopStateHandler.isTantrum(pop)
                && !PopStateHandler.isCrying(pop)
                && !PopStateHandler.wantsUppies(pop)
        ;
    }

    /**
     * Checks the same blocking states as canRunMoodGoal, and also requires that a social action
     * has already been set. This is the opposite of canRunActionGoal, which requires
     * SOCIAL_ACTION.NONE, so in that respect the two categories cannot both pass at once.
     */
    public static boolean canRunSocialGoal(PopFigure pop) {
        return !PopStateHandler.isSleeping(pop)
                && !PopStateHandler.isPassedOut(pop)
                && !PopStateHandler.isEating(pop)
                && !PopStateHandler.isVomiting(pop)
                && !PopStateHandler.isTantrum(pop)
                && !PopStateHandler.isCrying(pop)
                && !PopStateHandler.wantsUppies(pop)
                && getCurrentSocialAction(pop) != PopFigure.SOCIAL_ACTION.NONE;
    }

    /**
     * Uses the same set of blocking states as canRunMoodGoal, only in a different order, and puts
     * no condition on the social action.
     */
    public static boolean canRunGeneralGoal(PopFigure pop) {
        return !PopStateHandler.isSleeping(pop)
                && !PopStateHandler.isPassedOut(pop)
                && !PopStateHandler.isEating(pop)
                && !PopStateHandler.isVomiting(pop)
                && !PopStateHandler.isCrying(pop)
                && !PopStateHandler.isTantrum(pop)
                && !PopStateHandler.wantsUppies(pop)
                ;
    }

    /**
     * The strictest category gate. Beyond the mood blockers it refuses while the pop is gifting,
     * gathering, swimming, attacking, fleeing, greeting, staring, being carried or holding any
     * social action.
     */
    public static boolean canRunActionGoal(PopFigure pop) {
        return !PopStateHandler.isSleeping(pop)
                && !PopStateHandler.isPassedOut(pop)
                && !PopStateHandler.isEating(pop)
                && !PopStateHandler.isVomiting(pop)
                && !PopStateHandler.isCrying(pop)
                && !PopStateHandler.isTantrum(pop)
                && !PopStateHandler.wantsUppies(pop)
                && !PopStateHandler.isOfferingGift(pop)
                && !PopStateHandler.isGathering(pop)
                && !PopStateHandler.isSwimming(pop)
                && !PopStateHandler.isAttacking(pop)
                && !PopStateHandler.isFleeing(pop)
                && !PopStateHandler.isGreeting(pop)
                && !PopStateHandler.isStaring(pop)
                && !PopStateHandler.isCarried(pop)
                && getCurrentSocialAction(pop) == PopFigure.SOCIAL_ACTION.NONE
                ;
    }

    /**
     * Used by canRun when a goal needs movement. Being exhausted or riding as a passenger stops
     * movement, but eating does not.
     */
    public static boolean canMove(PopFigure pop) {
        return !PopStateHandler.isIncapacitated(pop)
                && !PopStateHandler.isInanimate(pop)
                && !PopStateHandler.isExhausted(pop)
                && !PopStateHandler.isSleeping(pop)
                && !PopStateHandler.isPassedOut(pop)
                && !PopStateHandler.isVomiting(pop)
                && !PopStateHandler.isCrying(pop)
                && !PopStateHandler.isTantrum(pop)
                && !pop.isPassenger()
        ;
    }

    /**
     * Used by canRun for goals that need looking. Eating and staring block looking here, unlike in
     * canMove, while exhaustion and riding do not.
     */
    public static boolean canLook(PopFigure pop) {
        return !PopStateHandler.isIncapacitated(pop)
                && !PopStateHandler.isInanimate(pop)
                && !PopStateHandler.isSleeping(pop)
                && !PopStateHandler.isPassedOut(pop)
                && !PopStateHandler.isVomiting(pop)
                && !PopStateHandler.isCrying(pop)
                && !PopStateHandler.isTantrum(pop)
                && !PopStateHandler.isEating(pop)
                && !PopStateHandler.isStaring(pop)
        ;
    }




    /**
     * Per-goal gate and run-length tracker. The owning goal asks canRun before starting and
     * canContinueToRun while active, and calls start, tick and stop around a run. Every check
     * reads the live state of the single figure it was built for.
     */
    public static class GoalRequirements {

        private final PopFigure figure;
        /**
         * Key into the pop's goalChanceMap and goalTimeMap when chance or cooldown is dynamic.
         */
        private final String goalName;
        /**
         * Matched against "important", "mood", "social", "general" and "action" in canRun. Any
         * other string skips the category checks entirely.
         */
        private final String goalType;
        /**
         * Published as the pop's current goal by start. It can be changed between runs through
         * setGoalStatus.
         */
        private String goalStatus;

        /**
         * Null means any temperament passes.
         */
        private final PopFigure.TEMPERAMENT requiredTemperament;

        /**
         * An empty list means any mood passes. Otherwise the pop's current mood must be one of
         * these, both to start and to keep running.
         */
        private final List<PopFigure.MOOD> requiredMoods;

        private final boolean requiresLegs;
        private final boolean requiresArms;
        private final boolean requiresMovement;
        private final boolean requiresLooking;

        /**
         * Minimum tickCount gap between full evaluations of canRun. A value of -1 turns the
         * throttle off.
         */
        private final int checkTicks;
        /**
         * Either DYNAMIC_CHANCE, or a fixed value N giving a one-in-N chance per evaluation. Zero
         * or another negative value skips the random roll.
         */
        private final int chanceToRun;
        /**
         * Stored in ticks, except for the DYNAMIC_COOLDOWN sentinel, which is kept raw and
         * resolved in canRun.
         */
        private final int minTicksBetweenRuns;
        /**
         * Upper bound on runTicks, compared in canContinueToRun. updateMaxRunTime replaces it with
         * a converted number of seconds.
         */
        private int maxRunTicks = 60;
        /**
         * Compared with the level's game time in canRun, so the value given to stop must come from
         * that clock for the cooldown to measure correctly.
         */
        private long lastRunTick;
        private int runTicks = 0;
        /**
         * Measured on the figure's tickCount, a different clock from the one lastRunTick uses.
         */
        private long lastCheckTick = 0;

        /**
         * minTimeBetweenRuns is taken in seconds, and lastRunTick seeds the cooldown: a value near
         * the current game time delays the first run.
         */
        public GoalRequirements(PopFigure figure, String goalName, String goalType, String goalStatus, PopFigure.TEMPERAMENT requiredTemperament, List<PopFigure.MOOD> requiredMoods, boolean requiresLegs, boolean requiresArms, boolean requiresMovement, boolean requiresLooking, int checkTicks, int chanceToRun, int minTimeBetweenRuns, long lastRunTick) {
            this.figure = figure;
            this.goalName = goalName;
            this.goalType = goalType;
            this.goalStatus = goalStatus;

            this.requiredTemperament = requiredTemperament;

            this.requiredMoods = requiredMoods;

            this.requiresLegs = requiresLegs;
            this.requiresArms = requiresArms;
            this.requiresMovement = requiresMovement;
            this.requiresLooking = requiresLooking;

            this.checkTicks = checkTicks;

            this.chanceToRun = chanceToRun;
            if (minTimeBetweenRuns == DYNAMIC_COOLDOWN) {
                minTimeBetweenRuns = DYNAMIC_COOLDOWN;
            } else {
                // Math.toIntExact throws ArithmeticException if the converted tick count does not
                // fit in an int.
                minTimeBetweenRuns = Math.toIntExact(PopFigure.seconds2Ticks(minTimeBetweenRuns));
            }
            this.minTicksBetweenRuns = minTimeBetweenRuns;
            this.lastRunTick = lastRunTick;
        }

        /**
         * Runs its checks from cheapest to costliest and returns false at the first failure. The
         * order matters: the throttle stamps lastCheckTick before any other check, so a failed
         * roll or a failed state check still waits a full checkTicks before the next try.
         */
        public boolean canRun() {
            if (this.checkTicks != -1) {
                long currentTick = this.figure.tickCount;
                // Example: with checkTicks 20 and lastCheckTick 100, a call at tick 110 gives a
                // gap of 10, which is less than 20, so it returns false without updating anything.
                // A call at tick 120 passes and records 120.
                if ((currentTick - this.lastCheckTick) < this.checkTicks) {
                    return false;
                }
                this.lastCheckTick = currentTick;
            }

            // A forced-sitting pop keeps still, so goals that need movement are refused before any
            // randomness is used.
            if (PopStateHandler.isForcedSitting(this.figure) && this.requiresMovement) {
                return false;
            }

            int actualChance = this.chanceToRun;
            if (this.chanceToRun == DYNAMIC_CHANCE) {
                // Rolled lazily per pop and goal name, so the same pop keeps the same chance for
                // this goal until its chance map is replaced.
                actualChance = PopGoalHandler.getChanceToRunGoal(this.figure, this.goalName);
            }

            int actualMinTicks = this.minTicksBetweenRuns;
            if (this.minTicksBetweenRuns == DYNAMIC_COOLDOWN) {
                int actualMinTime = PopGoalHandler.getGoalCooldownTime(this.figure, this.goalName);
                // The dynamic cooldown is stored in seconds and converted here on every
                // evaluation.
                actualMinTicks = Math.toIntExact(PopFigure.seconds2Ticks(actualMinTime));
            }

            // A non-positive cooldown skips the timing check altogether.
            if (actualMinTicks > 0) {
                long ticksSinceLastRun = this.figure.level().getGameTime() - this.lastRunTick;
                if (ticksSinceLastRun < actualMinTicks) {
                    return false;
                }
            }

            // The roll passes only when nextInt returns 0. Example: an actualChance of 72 gives a
            // 1 in 72 chance per evaluation that reaches this point.
            if (actualChance > 0 && figure.getRandom().nextInt(actualChance) > 0) {
                return false;
            }

            if (this.requiresMovement && !PopGoalHandler.canMove(this.figure)) {
                return false;
            }

            if (this.requiresLooking && !PopGoalHandler.canLook(this.figure)) {
                return false;
            }

            if (this.requiresLegs && PopStateHandler.hasNoLegs(this.figure)) {
                return false;
            }
            if (this.requiresArms && PopStateHandler.hasNoArms(this.figure)) {
                return false;
            }

            // The null test is repeated inside goalPassesTemperamentCheck. That check can pass
            // neighbouring temperaments at random, so results vary between evaluations.
            if (this.requiredTemperament != null && !PopGoalHandler.goalPassesTemperamentCheck(this.figure, this.requiredTemperament)) {
                return false;
            }

            if (!this.requiredMoods.isEmpty() && !this.requiredMoods.contains(PopStateHandler.getMood(this.figure))) {
                return false;
            }

            if(!PopGoalHandler.canRunGoal(this.figure)) {
                return false;
            }

            // Categories exclude each other through the pop's isRunning*Goal flags. A goal is
            // refused while a goal of another non-important category is flagged as running, but a
            // goal of its own category is not checked.
            boolean canRunGoalType = true;
            switch (this.goalType) {
                // Important goals skip both the cross-category flags and the category predicates.
                // Only the earlier checks gate them.
                case "important":
                    //We can ignore this for important goals.  They can happen whenever they want.
                    canRunGoalType = true;
                    break;
                case "mood":
                    // The else-if chain only notes that some other category is active. The
                    // predicate check after it runs regardless and can also clear the result.
                    if (PopGoalHandler.isRunningSocialGoal(this.figure))        {canRunGoalType = false;}
                    else if (PopGoalHandler.isRunningGeneralGoal(this.figure))  {canRunGoalType = false;}
                    else if (PopGoalHandler.isRunningActionGoal(this.figure))   {canRunGoalType = false;}

                    if (!PopGoalHandler.canRunMoodGoal(this.figure))            {canRunGoalType = false;}
                    break;
                case "social":
                    if (PopGoalHandler.isRunningMoodGoal(this.figure))          {canRunGoalType = false;}
                    else if (PopGoalHandler.isRunningGeneralGoal(this.figure))  {canRunGoalType = false;}
                    else if (PopGoalHandler.isRunningActionGoal(this.figure))   {canRunGoalType = false;}

                    if (!PopGoalHandler.canRunSocialGoal(this.figure))          {canRunGoalType = false;}
                    break;
                case "general":
                    if (PopGoalHandler.isRunningMoodGoal(this.figure))          {canRunGoalType = false;}
                    else if (PopGoalHandler.isRunningSocialGoal(this.figure))   {canRunGoalType = false;}
                    else if (PopGoalHandler.isRunningActionGoal(this.figure))   {canRunGoalType = false;}

                    if (!PopGoalHandler.canRunGeneralGoal(this.figure))         {canRunGoalType = false;}
                    break;
                case "action":
                    if (PopGoalHandler.isRunningMoodGoal(this.figure))          {canRunGoalType = false;}
                    else if (PopGoalHandler.isRunningSocialGoal(this.figure))   {canRunGoalType = false;}
                    else if (PopGoalHandler.isRunningGeneralGoal(this.figure))   {canRunGoalType = false;}

                    if (!PopGoalHandler.canRunActionGoal(this.figure))          {canRunGoalType = false;}
                    break;
            }
            if (!canRunGoalType) {
                return false;
            }

            return true;
        }

        /**
         * Continuation re-checks only the base gate, mood, limbs and run length. Chance, cooldown,
         * temperament, movement, looking and category exclusivity are not re-checked once a goal
         * is running.
         */
        public boolean canContinueToRun() {
            if (!PopGoalHandler.canRunGoal(this.figure)) {
                return false;
            }

            if (!this.requiredMoods.isEmpty() && !this.requiredMoods.contains(PopStateHandler.getMood(this.figure))) {
                return false;
            }

            if (this.requiresLegs && PopStateHandler.hasNoLegs(this.figure)) {
                return false;
            }

            if (this.requiresArms && PopStateHandler.hasNoArms(this.figure)) {
                return false;
            }

            // A maxRunTicks of zero or less removes the time limit, since this test is then
            // skipped.
            if (this.maxRunTicks > 0 && this.runTicks >= this.maxRunTicks) {
                return false;
            }

            return true;
        }

        public void start() {
            // Resetting here starts each run from zero, so runTime and runTimeExpired describe
            // only the current run.
            this.runTicks = 0;

            setCurrentGoal(this.figure, this.goalStatus);

            // A pop without legs is left sitting. A pop with legs is stood up only if the goal
            // needs to move.
            if (this.requiresMovement && !PopStateHandler.hasNoLegs(this.figure) && PopStateHandler.isSitting(this.figure)) {
                PopActionHandler.stopSitting(this.figure);
            }
        }

        /**
         * Recording lastRunTick here is what starts the cooldown canRun checks.
         */
        public void stop(long lastRunTick) {
            this.lastRunTick = lastRunTick;

            // Resets the published goal to "Idle" whether or not this goal's status is still the
            // current one.
            setCurrentGoal(this.figure, "Idle");
        }

        public void tick() {
            this.runTicks += 1;
            this.runTicks += 1;
        }

        public boolean runTimeExpired() {
            return this.runTicks >= this.maxRunTicks;
        }
        public int runTime() {
            return this.runTicks;
        }

        public void setGoalStatus(String status) {
            this.goalStatus = status;
        }

        /**
         * Makes canContinueToRun return false on its next call, when maxRunTicks is positive,
         * without waiting out the remaining time.
         */
        public void setRunTimeExpired() {
            this.runTicks = this.maxRunTicks;
        }

        /**
         * The argument is in seconds. As in the constructor, toIntExact throws if the tick count
         * overflows an int.
         */
        public void updateMaxRunTime(int maxRunTime) {
            this.maxRunTicks = Math.toIntExact(PopFigure.seconds2Ticks(maxRunTime));
        }

    }

    /**
     * Adds the goals in a fixed order. In Minecraft's GoalSelector a lower priority number wins
     * when running goals compete for the same control flags.
     */
    public static void registerGoals(PopFigure pop) {
        // Lower numbers take priority in the goal selector
        pop.goalSelector.addGoal(0, new PopPassOutGoal(pop));
        // Priority 0 holds survival behaviour, which can displace any later goal that competes for
        // the same flags.
        pop.goalSelector.addGoal(0, new PopExitWaterGoal(pop, 1.0D));
        pop.goalSelector.addGoal(0, new PopFloatGoal(pop));
        pop.goalSelector.addGoal(0, new PopOpenDoorGoal(pop, true));
        // Sleeping shares priority 1 with fleeing danger, so both rank ahead of eating and every
        // social or play goal.
        pop.goalSelector.addGoal(1, new PopSleepGoal(pop));
        pop.goalSelector.addGoal(1, new PopFleeDangerGoal(pop, 1.1D, 8.0D));

        pop.goalSelector.addGoal(2, new PopEatGoal(pop));
        pop.goalSelector.addGoal(2, new PopFindBedGoal(pop, 1.0D, 16));
        pop.goalSelector.addGoal(2, new PopFindFoodInContainerGoal(pop, 1.0D, 16));
        pop.goalSelector.addGoal(2, new PopFindFoodBlockGoal(pop, 1.0D, 16));
        pop.goalSelector.addGoal(2, new PopFindDroppedFoodGoal(pop, 1.0D, 16.0D));
        // Social goals sit at priority 3, ahead of the mood goals at 5. The mood goals can still
        // take over, because canRunSocialGoal refuses while the pop is in a tantrum, crying or
        // wanting uppies.
        pop.goalSelector.addGoal(3, new PopHugPlayerGoal(pop, 1.1D));

        pop.goalSelector.addGoal(3, new PopAttackPlayerGoal(pop, 1.1D));

        pop.goalSelector.addGoal(3, new PopSocialGiftGoal(pop, PopFigure.TEMPERAMENT.KIND, 1.1D));
        pop.goalSelector.addGoal(3, new PopSocialGreetGoal(pop));
        pop.goalSelector.addGoal(3, new PopSocialFleeGoal(pop, 1.1D));
        pop.goalSelector.addGoal(3, new PopSocialStareGoal(pop));
        pop.goalSelector.addGoal(4, new PopGetUpFromSittingGoal(pop));
        pop.goalSelector.addGoal(4, new PopReceiveGiftGoal(pop, List.of(PopFigure.MOOD.BORED, PopFigure.MOOD.HAPPY, PopFigure.MOOD.PLAYFUL, PopFigure.MOOD.HELPFUL), 1.0D));
        // The mood lists passed here become the requiredMoods for these goals. For example, crying
        // and wanting uppies both depend on the FRUSTRATED mood.
        pop.goalSelector.addGoal(5, new PopTantrumGoal(pop, List.of(PopFigure.MOOD.ANGRY)));
        pop.goalSelector.addGoal(5, new PopCryingGoal(pop, List.of(PopFigure.MOOD.FRUSTRATED)));
        pop.goalSelector.addGoal(5, new PopWantsUppiesGoal(pop, List.of(PopFigure.MOOD.FRUSTRATED)));

        pop.goalSelector.addGoal(6, new PopFollowOwnerGoal(pop, 1.0D));
        pop.goalSelector.addGoal(6, new PopPlayInSandGoal(pop, List.of(PopFigure.MOOD.HAPPY, PopFigure.MOOD.PLAYFUL), 1.0D, 16));
        pop.goalSelector.addGoal(6, new PopGatherFlowersGoal(pop, PopFigure.TEMPERAMENT.KIND, List.of(PopFigure.MOOD.HAPPY), 1.0D, 16));
        pop.goalSelector.addGoal(6, new PopGatherSnowballsGoal(pop, List.of(PopFigure.MOOD.PLAYFUL), 1.0D, 16));
        pop.goalSelector.addGoal(6, new PopGatherCropsGoal(pop, List.of(PopFigure.MOOD.HAPPY, PopFigure.MOOD.PLAYFUL, PopFigure.MOOD.HELPFUL), 1.0D, 16));
        pop.goalSelector.addGoal(6, new PopPlantCropsGoal(pop, List.of(PopFigure.MOOD.HAPPY, PopFigure.MOOD.PLAYFUL, PopFigure.MOOD.HELPFUL), 1.0D, 16));
        pop.goalSelector.addGoal(7, new PopThrowSnowballsGoal(pop, List.of(PopFigure.MOOD.BORED, PopFigure.MOOD.PLAYFUL), 10.0D));
        pop.goalSelector.addGoal(7, new PopThrowRandomItemGoal(pop, PopFigure.TEMPERAMENT.NASTY, List.of(PopFigure.MOOD.ANGRY, PopFigure.MOOD.FRUSTRATED)));
        pop.goalSelector.addGoal(7, new PopGiftFlowersGoal(pop, PopFigure.TEMPERAMENT.KIND, List.of(PopFigure.MOOD.HAPPY), 1.0D, 16));
        pop.goalSelector.addGoal(7, new PopGiftRandomItemGoal(pop, PopFigure.TEMPERAMENT.KIND, List.of(PopFigure.MOOD.HAPPY, PopFigure.MOOD.PLAYFUL, PopFigure.MOOD.HELPFUL), 1.0D, 16));
        pop.goalSelector.addGoal(8, new PopFollowBestFriendGoal(pop, PopFigure.TEMPERAMENT.KIND, List.of(PopFigure.MOOD.BORED, PopFigure.MOOD.HAPPY, PopFigure.MOOD.PLAYFUL), 1.0D, 16.0D));
        pop.goalSelector.addGoal(8, new PopCopyBestFriendGoal(pop, PopFigure.TEMPERAMENT.KIND, List.of(PopFigure.MOOD.BORED, PopFigure.MOOD.HAPPY, PopFigure.MOOD.PLAYFUL), 16.0D));
        pop.goalSelector.addGoal(8, new PopCopyMiningGoal(pop, PopFigure.TEMPERAMENT.KIND, List.of(PopFigure.MOOD.HELPFUL), 1.0D, 16.0D));
        pop.goalSelector.addGoal(8, new PopCopyPlaceBlockGoal(pop, PopFigure.TEMPERAMENT.KIND, List.of(PopFigure.MOOD.HELPFUL), 1.0D, 16.0D));
        pop.goalSelector.addGoal(8, new PopCopyWrenchGoal(pop, PopFigure.TEMPERAMENT.KIND, List.of(PopFigure.MOOD.HELPFUL), 1.0D, 16, 16.0D));
        pop.goalSelector.addGoal(9, new PopBoredBlockInteractGoal(pop, PopFigure.TEMPERAMENT.NASTY, List.of(PopFigure.MOOD.BORED), 0.9D, 16));
        pop.goalSelector.addGoal(9, new PopPlayFetchGoal(pop, List.of(PopFigure.MOOD.HAPPY, PopFigure.MOOD.PLAYFUL, PopFigure.MOOD.HELPFUL), 1.0D));
        pop.goalSelector.addGoal(9, new PopFeedAnimalGoal(pop, List.of(PopFigure.MOOD.HAPPY, PopFigure.MOOD.PLAYFUL, PopFigure.MOOD.HELPFUL), 16.0D));
        pop.goalSelector.addGoal(9, new PopPlayWithMobGoal(pop, List.of(PopFigure.MOOD.PLAYFUL), 1.0D, 16.0D));
        pop.goalSelector.addGoal(9, new PopRideMobGoal(pop, List.of(PopFigure.MOOD.PLAYFUL), 1.0D, 16.0D));
        pop.goalSelector.addGoal(9, new PopHitSulfurCubeBallGoal(pop, List.of(PopFigure.MOOD.PLAYFUL), 1.0D, 16.0D));
        pop.goalSelector.addGoal(9, new PopHelpfulBlockInteractGoal(pop, PopFigure.TEMPERAMENT.KIND, List.of(PopFigure.MOOD.BORED, PopFigure.MOOD.HELPFUL), 1.0D, 16));
        pop.goalSelector.addGoal(9, new PopHitRandomEntityGoal(pop, PopFigure.TEMPERAMENT.NASTY, List.of(PopFigure.MOOD.ANGRY, PopFigure.MOOD.FRUSTRATED, PopFigure.MOOD.BORED), 1.0D, 16.0D));
        pop.goalSelector.addGoal(10, new PopWildRummageGoal(pop, 1.1D, 16));
        pop.goalSelector.addGoal(10, new PopFindDroppedItemGoal(pop, List.of(PopFigure.MOOD.BORED, PopFigure.MOOD.HAPPY, PopFigure.MOOD.PLAYFUL, PopFigure.MOOD.HELPFUL), 1.0D, 16.0D));
        pop.goalSelector.addGoal(10, new PopTakeItemsFromContainerGoal(pop, List.of(PopFigure.MOOD.BORED, PopFigure.MOOD.HAPPY, PopFigure.MOOD.PLAYFUL, PopFigure.MOOD.HELPFUL), 1.0D, 16));
        pop.goalSelector.addGoal(10, new PopTakeItemFromItemFrameGoal(pop, List.of(PopFigure.MOOD.BORED, PopFigure.MOOD.HAPPY, PopFigure.MOOD.PLAYFUL, PopFigure.MOOD.HELPFUL), 1.0D, 16.0D));
        pop.goalSelector.addGoal(10, new PopTakeItemFromArmorStandGoal(pop, List.of(PopFigure.MOOD.BORED, PopFigure.MOOD.HAPPY, PopFigure.MOOD.PLAYFUL, PopFigure.MOOD.HELPFUL), 1.0D, 16.0D));
        pop.goalSelector.addGoal(10, new PopTakeItemFromPopGoal(pop, PopFigure.TEMPERAMENT.NASTY, List.of(PopFigure.MOOD.ANGRY, PopFigure.MOOD.FRUSTRATED, PopFigure.MOOD.BORED), 1.0D, 16.0D));
        pop.goalSelector.addGoal(11, new PopSwimInWaterGoal(pop, List.of(PopFigure.MOOD.HAPPY, PopFigure.MOOD.PLAYFUL), 1.0D, 16));
        pop.goalSelector.addGoal(11, new PopWanderGoal(pop, List.of(PopFigure.MOOD.BORED, PopFigure.MOOD.HAPPY, PopFigure.MOOD.PLAYFUL), 1.0D));

        pop.goalSelector.addGoal(11, new PopRunAroundGoal(pop, List.of(PopFigure.MOOD.HAPPY, PopFigure.MOOD.PLAYFUL), 1.2D));
        pop.goalSelector.addGoal(11, new PopBounceOnBedGoal(pop, List.of(PopFigure.MOOD.HAPPY, PopFigure.MOOD.PLAYFUL), 1.0D, 16));

        // Looking around and sitting rank last, so they fill time only when no higher goal holds
        // the needed flags.
        pop.goalSelector.addGoal(12, new PopLookAtPlayerGoal(pop, Player.class, 8.0F));
        pop.goalSelector.addGoal(12, new PopRandomLookAroundGoal(pop));
        pop.goalSelector.addGoal(12, new PopSitOnSeatGoal(pop, 1.0D, 16));
        pop.goalSelector.addGoal(12, new PopSitOnAnyBlockGoal(pop));
    }

    /**
     * Decides whether the pop's temperament suits a goal. An exact match passes, a temperament two
     * ordinals away fails, and any other difference passes only by chance.
     */
    public static boolean goalPassesTemperamentCheck(PopFigure pop, PopFigure.TEMPERAMENT requiredTemperament) {
        if (requiredTemperament == null) {return true;}

        PopFigure.TEMPERAMENT currentTemp = PopStateHandler.getTemperament(pop);
        // Exact match always passes
        if (currentTemp == requiredTemperament) {return true;}

        // Special Check: kind <-> nasty -> Can't match temperament
        int diff = Math.abs(currentTemp.ordinal() - requiredTemperament.ordinal());
        // Ordinals two apart are treated as opposites and never match.
        if (diff == 2) {return false;}

        // Neighbouring temperaments: 1 in 4 chance, only checked every 40 ticks
        if (pop.tickCount % 40 == 0) {
            // Example: with a difference of 1, a check at tickCount 80 passes one time in four,
            // while a check at tickCount 81 fails without rolling.
            return pop.getRandom().nextInt(4) == 0;
        }

        return false;
    }

    /**
     * Stores the action on the pop and then calls syncCurrentAction, so the stored field changes
     * before the sync call.
     */
    public static void setCurrentAction(PopFigure pop, String action) {
        pop.currentAction = action;
        pop.syncCurrentAction();
    }

    //Sets the action when value is true; otherwise resets to Idle only if this action is the current one
    public static void updateCurrentAction(PopFigure pop, String actionTxt, boolean value) {
        if (value) {
            setCurrentAction(pop, actionTxt);
        } else {
            // Example: if the current action is "Eating", clearing "Eating" resets it to "Idle",
            // while clearing "Sitting" leaves "Eating" in place.
            if (Objects.equals(getCurrentAction(pop), actionTxt)) {
                setCurrentAction(pop, "Idle");
            }
        }
    }

    public static String getCurrentAction(PopFigure pop) {
        return pop.currentAction;
    }

    /**
     * Called by GoalRequirements.start with the goal's status, and by stop with "Idle".
     */
    public static void setCurrentGoal(PopFigure pop, String goal) {
        pop.currentGoal = goal;
        pop.syncCurrentGoal();
    }

    public static String getCurrentGoal(PopFigure pop) {
        return pop.currentGoal;
    }

    /**
     * Rebuilds the list of running goal names from both selectors on each call, then publishes it.
     * Between calls, getRunningGoals and isGoalRunning report the last rebuilt snapshot.
     */
    public static void updateRunningGoals(PopFigure pop) {
        pop.runningGoals.clear();

        // Collect running goals from the goal selector
        List<String> goals = new ArrayList<>();
        Set<WrappedGoal> AIGoals = pop.goalSelector.getAvailableGoals();
        for (WrappedGoal goal : AIGoals) {
            if (goal.isRunning()) {
                // Uses simple class names, so goals are matched by names like those in the
                // category lists, not by instance.
                goals.add(goal.getGoal().getClass().getSimpleName());
            }
        }
        // Collect running goals from the target selector
        Set<WrappedGoal> TargetGoals = pop.targetSelector.getAvailableGoals();
        for (WrappedGoal goal : TargetGoals) {
            if (goal.isRunning()) {
                goals.add(goal.getGoal().getClass().getSimpleName());
            }
        }

        //Sync with client
        CompoundTag tag = new CompoundTag();
        if (!goals.isEmpty()) {
            for (String runningGoal : goals) {
                // Each name is written as both key and value. Two running goals of the same class
                // therefore collapse to one tag entry but appear twice in the list.
                tag.putString(runningGoal, runningGoal);
            }
        }
        pop.syncRunningGoals(tag);
        // Replaces the list rather than reusing the cleared one, so the cleared list is discarded.
        pop.runningGoals = goals;
    }

    public static List<String> getRunningGoals(PopFigure pop) {
        return pop.runningGoals;
    }

    public static boolean isAnyGoalRunning(PopFigure pop) {
        return !pop.runningGoals.isEmpty();
    }

    /**
     * Exact, case-sensitive match against the last snapshot from updateRunningGoals.
     */
    public static boolean isGoalRunning(PopFigure pop, String goalName) {
        List<String> runningGoals = getRunningGoals(pop);
        return runningGoals.contains(goalName);
    }


    public static void setCurrentSocialAction(PopFigure pop, PopFigure.SOCIAL_ACTION socialAction) {
        pop.currentSocialAction = socialAction;
        pop.syncSocialAction();
    }

    public static PopFigure.SOCIAL_ACTION getCurrentSocialAction(PopFigure pop) {
        // Reads the ordinal stored under DATA_SOCIAL_ACTION_ID in entity data, not the
        // currentSocialAction field. An ordinal outside the enum range throws
        // ArrayIndexOutOfBoundsException.
        return PopFigure.SOCIAL_ACTION.values()[pop.getEntityData().get(PopFigure.DATA_SOCIAL_ACTION_ID)];
    }

    public static void setCurrentSocialTarget(PopFigure pop, UUID uuid) {
        pop.currentSocialTarget = uuid;
        String uuidString = "";
        // A null target is synced as an empty string.
        if (uuid != null) {uuidString = uuid.toString();}
        pop.syncSocialTarget(uuidString);
    }

    /**
     * Returns null when no target is set. Otherwise it rebuilds an equal UUID from the field's
     * string form.
     */
    public static UUID getCurrentSocialTarget(PopFigure pop) {
        String uuidString = "";
        if (pop.currentSocialTarget != null) {uuidString = pop.currentSocialTarget.toString();}
        if (!uuidString.isEmpty()) {
            return UUID.fromString(uuidString);
        } else {
            return null;
        }
    }




    /**
     * These category flags are plain fields read by the exclusivity switch in canRun. Nothing in
     * this class clears them, so a flag left true keeps goals of the other categories from
     * starting.
     */
    public static void setIsRunningImportantGoal(PopFigure pop, boolean value) {pop.isRunningImportantGoal = value;}
    public static boolean isRunningImportantGoal(PopFigure pop) {return pop.isRunningImportantGoal;}

    public static void setIsRunningMoodGoal(PopFigure pop, boolean value) {pop.isRunningMoodGoal = value;}
    public static boolean isRunningMoodGoal(PopFigure pop) {return pop.isRunningMoodGoal;}

    public static void setIsRunningSocialGoal(PopFigure pop, boolean value) {pop.isRunningSocialGoal = value;}
    public static boolean isRunningSocialGoal(PopFigure pop) {return pop.isRunningSocialGoal;}

    public static void setIsRunningGeneralGoal(PopFigure pop, boolean value) {pop.isRunningGeneralGoal = value;}
    public static boolean isRunningGeneralGoal(PopFigure pop) {return pop.isRunningGeneralGoal;}

    public static void setIsRunningActionGoal(PopFigure pop, boolean value) {pop.isRunningActionGoal = value;}
    public static boolean isRunningActionGoal(PopFigure pop) {return pop.isRunningActionGoal;}




    /**
     * Replaces the pop's rolled chances with the integers in the tag, one per key, creating the
     * map first if it is missing.
     */
    public static void setGoalChanceMap(PopFigure pop, CompoundTag tag) {
        if (pop.goalChanceMap == null) {
            pop.goalChanceMap = new HashMap<>();
        }

        pop.goalChanceMap.clear();
        for (String key : tag.getAllKeys()) {
            pop.goalChanceMap.put(key, tag.getInt(key));
        }
    }

    /**
     * Returns the pop's own map, so changes made through the result change the pop's state.
     */
    public static Map<String, Integer> getGoalChanceMap(PopFigure pop) {
        if (pop.goalChanceMap == null) {
            pop.goalChanceMap = new HashMap<>();
        }
        return pop.goalChanceMap;
    }

    /**
     * Same replace-from-tag step as setGoalChanceMap, applied to cooldowns in seconds.
     */
    public static void setGoalTimeMap(PopFigure pop, CompoundTag tag) {
        if (pop.goalTimeMap == null) {
            pop.goalTimeMap = new HashMap<>();
        }

        pop.goalTimeMap.clear();
        for (String key : tag.getAllKeys()) {
            pop.goalTimeMap.put(key, tag.getInt(key));
        }
    }

    public static Map<String, Integer> getGoalTimeMap(PopFigure pop) {
        if (pop.goalTimeMap == null) {
            pop.goalTimeMap = new HashMap<>();
        }
        return pop.goalTimeMap;
    }

    public static void setChanceToRunGoal(PopFigure pop, String goalName) {
        if (pop.goalChanceMap == null) {
            pop.goalChanceMap = new HashMap<>();
        }

        // Rolls a value from 50 to 89. As a one-in-N chance this means a start chance between
        // about 1.1% and 2%.
        int chanceToRun = pop.getRandom().nextInt(50, 90);

        pop.goalChanceMap.put(goalName, chanceToRun);
    }

    /**
     * The first lookup for a goal name rolls and stores its value, and later lookups return the
     * same value.
     */
    public static int getChanceToRunGoal(PopFigure pop, String goalName) {
        if (pop.goalChanceMap == null) {
            pop.goalChanceMap = new HashMap<>();
        }

        if (!pop.goalChanceMap.containsKey(goalName)) {
            setChanceToRunGoal(pop, goalName);
        }

        // After the roll above the key is present, so the fallback of 50 is reached only if the
        // roll did not store a value.
        return pop.goalChanceMap.getOrDefault(goalName, 50);
    }

    public static void setGoalCooldownTime(PopFigure pop, String goalName) {
        if (pop.goalTimeMap == null) {
            pop.goalTimeMap = new HashMap<>();
        }

        // Rolls a cooldown from 10 to 29 seconds. canRun converts it to ticks.
        int minTimeBetweenRuns = pop.getRandom().nextInt(10, 30);

        pop.goalTimeMap.put(goalName, minTimeBetweenRuns);
    }

    /**
     * Lazy like getChanceToRunGoal, so each pop keeps its own fixed cooldown per goal until the
     * time map is replaced through setGoalTimeMap.
     */
    public static int getGoalCooldownTime(PopFigure pop, String goalName) {
        if (pop.goalTimeMap == null) {
            pop.goalTimeMap = new HashMap<>();
        }

        if (!pop.goalTimeMap.containsKey(goalName)) {
            setGoalCooldownTime(pop, goalName);
        }

        return pop.goalTimeMap.getOrDefault(goalName, 25);
    }
}
