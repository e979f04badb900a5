package com.veltetia.content.custom_entities.pops.goals.social_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopFavourHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/**
 * Stands still and watches the current social target while the social action is STARE. Role, need
 * and mood are not checked, so it can run whatever the mood.
 */
public class PopSocialStareGoal extends Goal {
    private final PopFigure figure;
    private LivingEntity threatEntity;
    private final PopGoalHandler.GoalRequirements goalRequirements;

    public PopSocialStareGoal(PopFigure entity) {
        this.figure = entity;
        this.goalRequirements = new PopGoalHandler.GoalRequirements(
            this.figure,
            this.getClass().getSimpleName(),
            "social",
            "Stare",
            null,          // Required Temperament
            List.of(),                       // Conflicting Temperaments
            false,                              // Check for conflicting roles
            false,                              // Check for conflicting needs
            false,                              // Check for good mood (neutral or higher)
            true,                              // Execute over successes and failures
            20,      // Goal Start Attempt cooldown
            -1,                               // Maximum number of attempts (-1 for infinite)
            0,                                // Number of failed attempts (initialise to 0)
            0L                                // Last failure load time
        );
        // MOVE is claimed even though this goal never moves, so other movement goals stay blocked
        // while it runs.
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK, Goal.Flag.JUMP));
    }

    @Override
    public boolean canUse() {
        if (!goalRequirements.canRun()){ return false; } // Requirements Check
        // Verify that this goal needs to run
        if (PopGoalHandler.getCurrentSocialAction(figure) != PopFigure.SOCIAL_ACTION.STARE) { return false; } // Make sure the social action is a stare action

        if (PopGoalHandler.getCurrentSocialTarget(figure) == null) { return false; } // Make sure the social target exists

        // Verify the target is correct and nearby
        return isValidTarget();
    }


    @Override
    public boolean canContinueToUse() {
        if (!goalRequirements.canContinueToRun()){ return false; } // Requirements Check
        // Verify that this goal needs to run
        if (PopGoalHandler.getCurrentSocialAction(figure) != PopFigure.SOCIAL_ACTION.STARE) { return false; } // Make sure the social action is a stare action

        if (PopGoalHandler.getCurrentSocialTarget(figure) == null) { return false; } // Make sure the social target exists

        // Verify the target is correct and nearby
        return isValidTarget();
    }

    @Override
    public void start() {
        // Initialize Goal Runtime
        goalRequirements.start();

        // Initialize Status
        String threatName = "Unknown";
        if (threatEntity instanceof net.minecraft.world.entity.player.Player playerThreat) {
            threatName = playerThreat.getName().getString();
        } else if (threatEntity instanceof PopFigure popThreat) {
            // Other Pops are named as this Pop knows them. Any other entity stays "Unknown".
            threatName = PopFavourHandler.getKnownPopName(figure, popThreat.getUUID());
        }
        goalRequirements.setGoalStatus("Stare at " + threatName);

        // Initialize Action
        PopActionHandler.startStaring(figure);

        // Navigation is stopped only here, and tick never moves, so the Pop stays where it was
        // when the stare began.
        figure.getNavigation().stop();
    }

    @Override
    public void stop() {
        goalRequirements.stop(figure.level().getGameTime());
        // threatEntity is not cleared here, but isValidTarget sets it again before the next start.
        PopActionHandler.stopStaring(figure);
    }

    @Override
    public void tick() {
        // Update Goal Runtime
        goalRequirements.tick();

        // Ensure a target exists
        if (threatEntity == null) { return; }

        // Look at target, if possible
        figure.getLookControl().setLookAt(threatEntity, 30.0F, 30.0F);
    }

    // UTILITY
    private boolean isValidTarget() {
        // Get the UUID of the current social target
        UUID targetUUID = PopGoalHandler.getCurrentSocialTarget(figure);
        if (targetUUID == null) { return false; }

        // Try to get the Entity and cast it to LivingEntity
        if (figure.level() instanceof ServerLevel serverLevel) {
            // The target is looked up again by UUID on every check, and a successful lookup also
            // refreshes threatEntity.
            Entity entity = serverLevel.getEntity(targetUUID);
            if (entity instanceof LivingEntity livingTarget) {
                // Dead or spectating targets end the stare.
                if (!livingTarget.isAlive() || livingTarget.isSpectator()) { return false; }
                this.threatEntity = livingTarget;
            } else {
                return false;
            }
        } else {
            // There is no ServerLevel off the server, so the goal never runs there.
            return false;
        }

        // Check that the Pop is close enough to the target to interact
        double checkRangeSqr;
        if (threatEntity instanceof Player){
            checkRangeSqr = figure.socialInteractionRange * figure.socialInteractionRange;
        } else {
            checkRangeSqr = figure.socialPopInteractionRange * figure.socialPopInteractionRange;
        }
        // Compared squared, so a range of 8 becomes 64. A target at exactly the range is still
        // watched.
        return !(figure.distanceToSqr(threatEntity) > checkRangeSqr);
    }
}
