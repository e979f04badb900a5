package com.veltetia.content.custom_entities.pops.goals.social_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopBrainHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopInventoryHandler;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/**
 * Walks to the current social target and offers a gift while the social action is GIFT. It needs
 * the required temperament and a good mood, and role and need conflicts are checked.
 */
public class PopSocialGiftGoal extends Goal {
    private final PopFigure figure;
    private final double speedModifier;

    private LivingEntity targetEntity;

    private final PopGoalHandler.GoalRequirements goalRequirements;

    public PopSocialGiftGoal(PopFigure entity, PopFigure.TEMPERAMENT requiredTemperament, double speed) {
        this.figure = entity;
        this.speedModifier = speed;
        this.goalRequirements = new PopGoalHandler.GoalRequirements(
            this.figure,
            this.getClass().getSimpleName(),
            "social",
            "Greet with Gift",
            requiredTemperament,          // Required Temperament
            List.of(),                       // Conflicting Temperaments
            true,                              // Check for conflicting roles
            true,                              // Check for conflicting needs
            true,                              // Check for good mood (neutral or higher)
            true,                          // Execute over successes and failures
            20,      // Goal Start Attempt cooldown
            -1,                               // Maximum number of attempts (-1 for infinite)
            0,                                // Number of failed attempts (initialise to 0)
            0L                                // Last failure load time
        );
        // Claiming MOVE, LOOK and JUMP keeps other goals that use these controls from running
        // alongside this one.
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK, Goal.Flag.JUMP));
    }

    @Override
    public boolean canUse() {
        if (!goalRequirements.canRun()){ return false; } // Requirements Check
        // Verify that this goal needs to run
        if (PopGoalHandler.getCurrentSocialAction(figure) != PopFigure.SOCIAL_ACTION.GIFT) { return false; } // Make sure the social action is a gift action
        if (PopGoalHandler.getCurrentSocialTarget(figure) == null) { return false; } // Make sure the social target exists
        if (!PopInventoryHandler.hasItems(figure)){ return false; } // Verify the Pop has items in their inventory
        // The hand is not checked again after choosing. Only hasItems decides whether the goal can
        // start, so this can change the held item even when the goal then does not start.
        if (!PopInventoryHandler.hasItemInHand(figure)){ // If the Pop does not have an item in their main hand, try to choose one
            PopBrainHandler.chooseMainHandItem(figure, false);
        }

        // Verify the target is correct and nearby
        return isValidTarget();
    }


    @Override
    public boolean canContinueToUse() {
        if (!goalRequirements.canContinueToRun()){ return false; } // Requirements Check
        // Verify that this goal needs to run
        if (PopGoalHandler.getCurrentSocialAction(figure) != PopFigure.SOCIAL_ACTION.GIFT) { return false; } // Make sure the social action is a gift action
        if (PopGoalHandler.getCurrentSocialTarget(figure) == null) { return false; } // Make sure the social target exists
        if (!PopInventoryHandler.hasItems(figure)){ return false; } // Verify the Pop has items in their inventory
        if (!PopInventoryHandler.hasItemInHand(figure)){ // If the Pop does not have an item in their main hand, try to choose one
            PopBrainHandler.chooseMainHandItem(figure, false);

        }

        // Verify the target is correct and nearby
        return isValidTarget();
    }


    /**
     * Runs after canUse, so isValidTarget has already set targetEntity. The max run time is
     * offerGiftMinTime plus 0 to 29, because nextInt(30) never returns 30. For example, 100 gives
     * 100 to 129.
     */
    @Override
    public void start() {
        // Initialize Goal Runtime
        goalRequirements.updateMaxRunTime(figure.offerGiftMinTime + figure.getRandom().nextInt(30));
        goalRequirements.start();

        // Initialize Status
        // Goal Status
        String targetName = targetEntity.getName().getString();
        // Try to use custom name if available and it's a Pop
        if (targetEntity instanceof net.minecraft.world.entity.player.Player playerTarget) {
            targetName = playerTarget.getName().getString();
        } else if (targetEntity instanceof PopFigure popTarget) {
            // Pops without a custom name keep the getName value set above.
            if (popTarget.hasCustomName() && popTarget.getCustomName() != null) {
                targetName = popTarget.getCustomName().getString();
            }
        }
        goalRequirements.setGoalStatus("Greet " + targetName + " with gift");

        // Initialize Action
        PopActionHandler.startOfferingGift(figure, targetEntity.getUUID());
    }

    @Override
    public void stop() {
        goalRequirements.stop(figure.level().getGameTime());
        // Ensure Pop stops moving
        figure.getNavigation().stop();

        // Always called, including after tick has already reported a rejected offer.
        PopActionHandler.stopOfferingGift(figure);
    }

    @Override
    public void tick() {
        // Update Goal Runtime
        goalRequirements.tick();

        // Ensure a target exists
        if (targetEntity == null) { return; }

        // Check for a Max Runtime
        // If surpassed, set the action to offer gift rejected
        if (goalRequirements.runTimeExpired()){
            // Returning skips looking and moving for this tick. The goal does not end itself here.
            PopActionHandler.offerGiftRejected(figure, targetEntity);
            return;
        }

        // Look at target if possible
        figure.getLookControl().setLookAt(targetEntity, 30.0F, 30.0F);

        // Move towards target
        if (figure.distanceToSqr(targetEntity) > 4.0) {
            // A squared distance of 4.0 is 2 blocks. Within that, navigation stops so the Pop
            // waits beside the target instead of pushing into it.
            figure.getNavigation().moveTo(targetEntity, speedModifier);
        } else {
            // Stop moving if already close to target
            figure.getNavigation().stop();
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
                // Dead or spectating targets end the goal, even if the UUID still resolves.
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
        // Players and other entities use separate ranges. Both are compared squared, so a range of
        // 8 becomes 64.
        if (targetEntity instanceof Player){
            checkRangeSqr = figure.socialInteractionRange * figure.socialInteractionRange;
        } else {
            checkRangeSqr = figure.socialPopInteractionRange * figure.socialPopInteractionRange;
        }
        // A target at exactly the range still counts as valid.
        return !(figure.distanceToSqr(targetEntity) > checkRangeSqr);
    }
}
