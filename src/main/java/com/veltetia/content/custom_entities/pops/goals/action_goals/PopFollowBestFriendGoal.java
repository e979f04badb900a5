/*
 * Walks a pop toward its best friend, another pop found by UUID through the favour handler, but
 * only while that friend is alive, awake, able to act and within range. canUse looks the friend up
 * and stores it in target. tick paths toward the friend while it is more than four blocks away and
 * halts within two blocks. The goal ends once the pop is within two blocks or the friend moves out
 * of range. start also extends the run time by a random amount and shows the friend's known name
 * as the goal status.
 */
package com.veltetia.content.custom_entities.pops.goals.action_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopFavourHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopStateHandler;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.phys.AABB;

/**
 * Pops follow their best friend and stay close when near enough.
 */
public class PopFollowBestFriendGoal extends Goal {

    private final PopFigure figure;
    private final PopGoalHandler.GoalRequirements goalRequirements;
    private final double speedModifier;
    private final double range;

    private PopFigure target;
    /**
     * Counts down once per tick, and a new path is allowed at zero, so paths are requested at most
     * once every ten ticks unless navigation finishes sooner.
     */
    private int pathUpdateTimer;

    public PopFollowBestFriendGoal(PopFigure figure,
                                   PopFigure.TEMPERAMENT requiredTemperament, List<PopFigure.MOOD> moodList,
                                   double speedModifier, double range) {
        this.figure = figure;

        this.speedModifier = speedModifier;
        this.range = range;

        this.goalRequirements = new PopGoalHandler.GoalRequirements(this.figure, this.getClass().getSimpleName(),
                "action", "Follow best friend", requiredTemperament, moodList,
                true, false, true, true, 20,
                PopGoalHandler.DYNAMIC_CHANCE, PopGoalHandler.DYNAMIC_COOLDOWN, 0);

        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (!goalRequirements.canRun()) return false;
        return findBestFriend();
    }

    @Override
    public boolean canContinueToUse() {
        if (!goalRequirements.canContinueToRun()) return false;

        // Ends the goal when within two blocks or at or beyond range; with range 10 it continues
        // only while the squared distance is above 4 and below 100.
        double distSqr = this.figure.distanceToSqr(this.target);

        // Stop if we get too close (cuddling) or too far (out of range)
        return distSqr > 4.0 && distSqr < (this.range * this.range);
    }

    @Override
    public void start() {
        // nextInt(60) adds 0 to 59 ticks on top of actionGoalMaxTime.
        goalRequirements.updateMaxRunTime(this.figure.actionGoalMaxTime + this.figure.getRandom().nextInt(60));

        String friendName = PopFavourHandler.getKnownPopName(this.figure, this.target.getUUID());

        goalRequirements.setGoalStatus("Follow best friend: " + friendName);

        this.goalRequirements.start();
        // Zero lets the first tick that finds the friend beyond four blocks request a path at
        // once.
        this.pathUpdateTimer = 0;
    }

    @Override
    public void stop() {
        goalRequirements.stop(this.figure.level().getGameTime());
        this.target = null;
        this.figure.getNavigation().stop();
    }

    @Override
    public void tick() {
        goalRequirements.tick();

        if (this.target == null) return;

        // Always look at the target
        this.figure.getLookControl().setLookAt(this.target, 30.0F, 30.0F);

        double distSqr = this.figure.distanceToSqr(this.target);

        this.pathUpdateTimer = Math.max(this.pathUpdateTimer - 1, 0);

        // Between two and four blocks the current path is left as it is, neither renewed nor
        // stopped.
        if (distSqr > 16.0) {
            // Re-path periodically while far away
            if (this.pathUpdateTimer <= 0 || this.figure.getNavigation().isDone()) {
                this.figure.getNavigation().moveTo(this.target, this.speedModifier);
                this.pathUpdateTimer = 10;
            }
        } else if (distSqr <= 4.0) {
            // Close enough, just stay close for cuddles
            this.figure.getNavigation().stop();
        }
    }

    private boolean findBestFriend() {
        // Find best friend
        UUID bestFriendUUID = PopFavourHandler.getBestFriendUUID(this.figure);

        if (bestFriendUUID == null) return false;

        // Look for a Pop with that UUID
        AABB searchBox = this.figure.getBoundingBox().inflate(this.range);
        // Using the figure as the source leaves the figure itself out of the list and applies the
        // non-combat range check.
        TargetingConditions targetingConditions = TargetingConditions.forNonCombat().range(this.range);
        List<PopFigure> potentialTargets = this.figure.level().getNearbyEntities(PopFigure.class,
                targetingConditions,
                this.figure,
                searchBox);

        for (PopFigure pop : potentialTargets) {
            // Unavailable pops are skipped before the UUID match, so a sleeping or incapacitated
            // best friend makes canUse fail rather than being followed.
            if (!pop.isAlive() || PopStateHandler.isIncapacitated(pop) || PopStateHandler.isInanimate(pop) || PopStateHandler.isSleeping(pop))
                continue;

            if (!pop.getUUID().equals(bestFriendUUID)) continue;

            // Found the best friend!
            this.target = pop;
            // UUIDs are unique, so the first match is the only one.
            return true;
        }

        return false;
    }
}
