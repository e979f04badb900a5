/*
 * Makes a pop join in with its best friend when that friend is within five blocks and is sitting,
 * swimming, sleeping, wanting uppies, offering a gift or attacking. canUse finds the friend by its
 * stored UUID among nearby pops and checks that it is doing one of these things; start then picks
 * one response in a fixed order. The social cases only pass the friend's social target and action
 * over to this pop. Sitting, swimming and sleeping set a mimic timer that tick counts down. The
 * goal runs while that timer is above zero and the requirements allow it, and stop undoes sitting.
 */
package com.veltetia.content.custom_entities.pops.goals.action_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopFavourHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopInventoryHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopStateHandler;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.phys.AABB;

public class PopCopyBestFriendGoal extends Goal {
    private final PopFigure figure;

    private final PopGoalHandler.GoalRequirements goalRequirements;

    private final double range;
    private PopFigure target;

    /**
     * Ticks of copying left; canContinueToUse ends the goal once it reaches zero, so any start
     * path that leaves it at zero ends the run at the next check.
     */
    private int mimicTimer = 0;
    /**
     * Only read by stop, to know whether sitting has to be undone.
     */
    private String mimickingState = "";

    // which of the friend's states is being copied
    private boolean copySleeping = false;
    /**
     * Each flag is set by the start branch that chose it, and tick ends the goal when the friend
     * leaves that state.
     */
    private boolean copySitting = false;
    private boolean copySwimming = false;

    public PopCopyBestFriendGoal(PopFigure figure, PopFigure.TEMPERAMENT requiredTemperament, List<PopFigure.MOOD> moodList, double range) {
        this.figure = figure;
        this.range = range;

        this.goalRequirements = new PopGoalHandler.GoalRequirements(
                this.figure,
                this.getClass().getSimpleName(),
                "action",
                "Copy best friend",
                requiredTemperament,
                moodList,
                true,
                false,
                true,
                true,
                20,
                PopGoalHandler.DYNAMIC_CHANCE,
                PopGoalHandler.DYNAMIC_COOLDOWN,
                0
        );

        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (!this.goalRequirements.canRun()) { return false; }
        if (!findBestFriend()) { return false; }
        // The friend must be within 5 blocks, as 25 is the squared distance, even when the search
        // range is wider.
        if (this.figure.distanceToSqr(target) > 25.0) { return false; }

        // canUse does not check whether this pop holds items for the gift case, but start does;
        // when the pop holds items, start falls through to the later cases and may leave the timer
        // at zero.
        return isFriendDoingSomethingCool();
    }

    @Override
    public boolean canContinueToUse() {
        if (!this.goalRequirements.canContinueToRun()) { return false; }
        return this.mimicTimer > 0;
    }

    @Override
    public void start() {
        // Run time is the figure's action limit plus 0 to 59 random ticks.
        this.goalRequirements.updateMaxRunTime(this.figure.actionGoalMaxTime + this.figure.getRandom().nextInt(60));
        this.goalRequirements.start();

        // All copy state is cleared first because the same goal object is reused between runs.
        this.mimickingState = "";
        this.mimicTimer = 0;
        this.copySitting = false;
        this.copySwimming = false;
        this.copySleeping = false;

        // The order here is the priority: a friend that both wants uppies and sits gets a hug.
        // These three social branches set no timer, so the goal ends at the next continue check,
        // leaving the social target and action set on this pop.
        if (PopStateHandler.wantsUppies(this.target)) {
            PopGoalHandler.setCurrentSocialTarget(this.figure, PopGoalHandler.getCurrentSocialTarget(this.target));
            PopGoalHandler.setCurrentSocialAction(this.figure, PopFigure.SOCIAL_ACTION.HUG);
        } else if (PopStateHandler.isOfferingGift(this.target) && !PopInventoryHandler.hasItems(this.figure)) {
            PopGoalHandler.setCurrentSocialTarget(this.figure, PopGoalHandler.getCurrentSocialTarget(this.target));
            PopGoalHandler.setCurrentSocialAction(this.figure, PopFigure.SOCIAL_ACTION.GIFT);
        } else if (PopGoalHandler.getCurrentSocialAction(this.target) == PopFigure.SOCIAL_ACTION.ATTACK) {
            PopGoalHandler.setCurrentSocialTarget(this.figure, PopGoalHandler.getCurrentSocialTarget(this.target));
            PopGoalHandler.setCurrentSocialAction(this.figure, PopFigure.SOCIAL_ACTION.ATTACK);
        } else if (PopStateHandler.isSitting(this.target)) {
            this.mimickingState = "SITTING";
            PopActionHandler.startSitting(this.figure);
            // Sitting lasts 60 to 119 ticks unless the friend gets up first.
            this.mimicTimer = 60 + this.figure.getRandom().nextInt(60);

            this.copySitting = true;

            this.goalRequirements.setGoalStatus("Copying friend: Sitting");
        } else if (PopStateHandler.isSwimming(this.target)) {
            this.mimickingState = "SWIMMING";

            // swim over to the friend
            this.figure.getMoveControl().setWantedPosition(
                    this.target.getX(),
                    this.target.getY(),
                    this.target.getZ(),
                    1.0
            );

            // The friend's position is handed to the move control only once, and the copy then
            // lasts up to 100 ticks unless the friend stops swimming.
            this.mimicTimer = 100;

            this.copySwimming = true;

            this.goalRequirements.setGoalStatus("Copying friend: Swimming");
        } else if (PopStateHandler.isSleeping(this.target) && PopStateHandler.isTired(this.figure)) {
            this.mimickingState = "SLEEPING";

            this.figure.getMoveControl().setWantedPosition(
                    this.target.getX(),
                    this.target.getY(),
                    this.target.getZ(),
                    1.0
            );

            this.mimicTimer = 100;

            this.copySleeping = true;

            this.goalRequirements.setGoalStatus("Copying friend: Sleeping");
        }
    }

    @Override
    public void stop() {
        this.goalRequirements.stop(figure.level().getGameTime());

        if (this.mimickingState.equals("SITTING")) {
            // Sitting is the only copied state that changes this pop's own state, so it is the
            // only one undone here.
            PopActionHandler.stopSitting(this.figure);
        }

        this.mimickingState = "";
        this.figure.getNavigation().stop();
    }

    @Override
    public void tick() {
        this.goalRequirements.tick();

        // These checks run before the countdown: when the friend drops the copied state, the timer
        // is zeroed and canContinueToUse ends the goal.
        if (this.copySitting && !PopStateHandler.isSitting(this.target)) { this.mimicTimer = 0; return; }
        if (this.copySwimming && !PopStateHandler.isSwimming(this.target)) { this.mimicTimer = 0; return; }
        if (this.copySleeping && !PopStateHandler.isSleeping(this.target)) { this.mimicTimer = 0; return; }

        if (this.mimicTimer > 0) {
            this.mimicTimer--;
            // The pop keeps looking at the friend while the timer runs.
            this.figure.getLookControl().setLookAt(this.target, 30.0F, 30.0F);
        }
    }

    private boolean findBestFriend() {
        // No stored best friend means nothing to copy.
        UUID bestFriendUUID = PopFavourHandler.getBestFriendUUID(this.figure);
        if (bestFriendUUID == null) { return false; }

        AABB searchBox = figure.getBoundingBox().inflate(range);
        // The box is inflated by range, and the targeting conditions also cap the distance at
        // range.
        TargetingConditions targetingConditions = TargetingConditions.forNonCombat().range(range);
        List<PopFigure> potentialTargets = figure.level().getNearbyEntities(PopFigure.class, targetingConditions, figure, searchBox);

        for (PopFigure pop : potentialTargets) {
            // Dead, incapacitated or inanimate pops are skipped, so a best friend in one of these
            // states is never copied.
            if (!pop.isAlive() || PopStateHandler.isIncapacitated(pop) || PopStateHandler.isInanimate(pop)) { continue; }

            if (pop.getUUID().equals(bestFriendUUID)) {
                this.target = pop;
                return true;
            }
        }

        return false;
    }

    /**
     * Checks the same cases as start; sleep only counts when this pop is tired, matching start's
     * condition.
     */
    private boolean isFriendDoingSomethingCool() {
        if (PopStateHandler.isSitting(this.target)) { return true; }
        if (PopStateHandler.isSwimming(this.target)) { return true; }
        if (PopStateHandler.isSleeping(this.target) && PopStateHandler.isTired(this.figure)) { return true; }

        // friend wants uppies
        if (PopStateHandler.wantsUppies(this.target)) { return true; }

        // friend is offering a gift
        if (PopStateHandler.isOfferingGift(target)) { return true; }

        // friend is attacking someone
        if (PopGoalHandler.getCurrentSocialAction(target) == PopFigure.SOCIAL_ACTION.ATTACK) { return true; }

        return false;
    }
}
