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
 * Approaches the current social target while the social action is GREET, then waits up to 40
 * counted ticks for a reply. It has no temperament requirement and skips the need-conflict check.
 */
public class PopSocialGreetGoal extends Goal {
    private final PopFigure figure;
    private LivingEntity targetEntity;
    private final PopGoalHandler.GoalRequirements goalRequirements;
    private int waitTimer;

    public PopSocialGreetGoal(PopFigure entity) {
        this.figure = entity;
        this.goalRequirements = new PopGoalHandler.GoalRequirements(
            this.figure,
            this.getClass().getSimpleName(),
            "social",
            "Greet",
            null,          // Required Temperament
            List.of(),                       // Conflicting Temperaments
            true,                              // Check for conflicting roles
            false,                              // Check for conflicting needs
            true,                              // Check for good mood (neutral or higher)
            true,                          // Execute over successes and failures
            20,      // Goal Start Attempt cooldown
            -1,                               // Maximum number of attempts (-1 for infinite)
            0,                                // Number of failed attempts (initialise to 0)
            0L                                // Last failure load time
        );
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK, Goal.Flag.JUMP));
    }

    @Override
    public boolean canUse() {
        if (!goalRequirements.canRun()){ return false; } // Requirements Check
        // Verify that this goal needs to run
        if (PopGoalHandler.getCurrentSocialAction(figure) != PopFigure.SOCIAL_ACTION.GREET) { return false; } // Make sure the social action is a greet action

        if (PopGoalHandler.getCurrentSocialTarget(figure) == null) { return false; } // Make sure the social target exists

        // Verify the target is correct and nearby
        return isValidTarget();
    }


    @Override
    public boolean canContinueToUse() {
        if (!goalRequirements.canContinueToRun()){ return false; } // Requirements Check
        // Verify that this goal needs to run
        if (PopGoalHandler.getCurrentSocialAction(figure) != PopFigure.SOCIAL_ACTION.GREET) { return false; } // Make sure the social action is a greet action

        if (PopGoalHandler.getCurrentSocialTarget(figure) == null) { return false; } // Make sure the social target exists

        // Verify the target is correct and nearby
        return isValidTarget();
    }

    /**
     * Runs after canUse, so isValidTarget has already set targetEntity. The wait timer starts
     * again from zero on every start.
     */
    @Override
    public void start() {
        // Initialize Goal Runtime
        goalRequirements.start();

        // Initialize Status
        String targetName = "Unknown";
        if (targetEntity instanceof net.minecraft.world.entity.player.Player playerTarget) {
            targetName = playerTarget.getName().getString();
        } else if (targetEntity instanceof PopFigure popTarget) {
            // Other Pops are named as this Pop knows them, not by their own name.
            targetName = PopFavourHandler.getKnownPopName(figure, popTarget.getUUID());
        }
        // The name stays "Unknown" only when the target is neither a Player nor a Pop.
        goalRequirements.setGoalStatus("Greet " + targetName);

        // Start Timer
        waitTimer = 0;

        // Initialize Action
        PopActionHandler.startGreeting(figure);
    }

    @Override
    public void stop() {
        // The target is cleared so tick does nothing until isValidTarget finds it again.
        goalRequirements.stop(figure.level().getGameTime());

        // Clear Target and stop moving.
        targetEntity = null;
        figure.getNavigation().stop();

        PopActionHandler.stopGreeting(figure);
    }

    @Override
    public void tick() {
        // Update Goal Runtime
        goalRequirements.tick();

        // Ensure a target exists
        if (targetEntity == null) { return; }

        // Look at target, if possible
        figure.getLookControl().setLookAt(targetEntity, 30.0F, 30.0F);
        // Navigation is renewed every tick with no stop when close, so the Pop keeps following a
        // target that moves.
        figure.getNavigation().moveTo(targetEntity, 1.0D);

        // Check the distance from target
        double distToTargetSqr = figure.distanceToSqr(targetEntity);

        // If the Pop is close to the target, check how long they have been waiting for a response
        if (distToTargetSqr <= 4.0D) {
            // Only ticks spent within 2 blocks (squared 4.0) count. The counter is not reset if
            // the target moves away, so time spent close earlier still counts.
            waitTimer++;
        }

        // After 40 counted ticks the run is marked expired. Ending the goal is left to the
        // requirements check in canContinueToUse.
        if (waitTimer >= 40) {
            // Pop has waited too long for a greeting response
            goalRequirements.setRunTimeExpired();
        }

    }

    // UTILITY
    private boolean isValidTarget() {
        // Get the UUID of the current social target
        UUID targetUUID = PopGoalHandler.getCurrentSocialTarget(figure);
        // The target is looked up again by UUID on every check, and a successful lookup also
        // refreshes targetEntity.
        if (targetUUID == null) { return false; }

        // Try to get the Entity and cast it to LivingEntity
        if (figure.level() instanceof ServerLevel serverLevel) {
            Entity entity = serverLevel.getEntity(targetUUID);
            if (entity instanceof LivingEntity livingTarget) {
                if (!livingTarget.isAlive() || livingTarget.isSpectator()) { return false; }
                this.targetEntity = livingTarget;
            } else {
                return false;
            }
        } else {
            // There is no ServerLevel off the server, so the goal never runs there.
            return false;
        }

        // Check that the Pop is close enough to the target to interact
        double checkRangeSqr;
        // Players and other entities use separate ranges, compared squared. A range of 6 becomes
        // 36.
        if (targetEntity instanceof Player){
            checkRangeSqr = figure.socialInteractionRange * figure.socialInteractionRange;
        } else {
            checkRangeSqr = figure.socialPopInteractionRange * figure.socialPopInteractionRange;
        }
        return !(figure.distanceToSqr(targetEntity) > checkRangeSqr);
    }
}
