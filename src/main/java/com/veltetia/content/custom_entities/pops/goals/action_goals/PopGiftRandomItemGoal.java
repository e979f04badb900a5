/*
 * Has the pop figure choose a random nearby player, pop or ageable mob and carry over any one item
 * from its inventory as a gift. canUse needs at least one non-empty slot and picks the target,
 * storing it in targetEntity and figure.intendedGiftTarget. start then sets the status text,
 * chooses a random occupied slot to hold in the main hand and begins the offering through
 * PopActionHandler. tick keeps that item in hand and follows and faces the target, and reports a
 * rejection when the run time ends. canContinueToUse ends the goal once the target dies, the
 * offering state clears or the held item stops matching the chosen slot.
 */
package com.veltetia.content.custom_entities.pops.goals.action_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopInteractionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopInventoryHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopStateHandler;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

public class PopGiftRandomItemGoal extends Goal {
    private final PopFigure figure;
    private final PopGoalHandler.GoalRequirements goalRequirements;
    private final double speedModifier;
    private final double searchRange;
    /**
     * Set only by findRandomTarget, which canUse calls before start reads it.
     */
    private LivingEntity targetEntity;
    private UUID targetUUID;
    private int waitTimer;
    private int maxWaitTime;
    /**
     * Inventory index of the gift; setCorrectItem chooses it at random from occupied slots and it
     * starts at 0.
     */
    private int inventorySlot;

    public PopGiftRandomItemGoal(PopFigure figure,
                                 PopFigure.TEMPERAMENT requiredTemperament,
                                 List<PopFigure.MOOD> requiredMoods,
                                 double speedModifier,
                                 int searchRange) {
        this.figure = figure;
        this.speedModifier = speedModifier;
        this.searchRange = searchRange;
        this.goalRequirements = new PopGoalHandler.GoalRequirements(
                this.figure,
                this.getClass().getSimpleName(),
                "action",
                "Give item",
                requiredTemperament,
                requiredMoods,
                true,
                true,
                true,
                true,
                20,
                PopGoalHandler.DYNAMIC_CHANCE,
                PopGoalHandler.DYNAMIC_COOLDOWN,
                0L
        );

        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK, Goal.Flag.JUMP));
    }

    @Override
    public boolean canUse() {
        if (!goalRequirements.canRun()) return false;
        if (!hasCorrectItem()) return false;
        // The chosen target is stored as a side effect, and start depends on it.
        return findRandomTarget();
    }

    @Override
    public boolean canContinueToUse() {
        if (!goalRequirements.canContinueToRun()) return false;
        if (targetEntity == null || !targetEntity.isAlive()) return false;
        // startOfferingGift in start enters the offering state, and any other code that ends it
        // also ends this goal.
        if (!PopStateHandler.isOfferingGift(figure)) return false;
        if (figure.intendedGiftTarget == null) return false;
        // A mismatch here means the chosen slot's contents changed, so the offer is dropped.
        if (!isHoldingCorrectItem()) return false;

        return hasCorrectItem();
    }

    @Override
    public void start() {
        // The run time is actionGoalMaxTime plus a random 0 to 29 ticks.
        goalRequirements.updateMaxRunTime(figure.actionGoalMaxTime + figure.getRandom().nextInt(30));
        goalRequirements.start();

        String targetName = targetEntity.getName().getString();
        if (targetEntity instanceof Player targetPlayer) {
            targetName = targetPlayer.getName().getString();
        } else if (targetEntity instanceof PopFigure targetPop) {
            // A named pop appears in the status text under its custom name.
            if (targetPop.hasCustomName() && targetPop.getCustomName() != null) {
                targetName = targetPop.getCustomName().getString();
            }
        }

        goalRequirements.setGoalStatus("Offer gift to " + targetName);
        // The gift must be in hand before startOfferingGift runs.
        setCorrectItem();
        PopActionHandler.startOfferingGift(figure, targetEntity.getUUID());
    }

    @Override
    public void stop() {
        goalRequirements.stop(figure.level().getGameTime());
        this.figure.getNavigation().stop();
        PopActionHandler.stopOfferingGift(figure);
    }

    @Override
    public void tick() {
        goalRequirements.tick();
        if (targetEntity == null) return;

        // If the hand and the chosen slot differ, the slot's item is copied back into the hand.
        if (!isHoldingCorrectItem()) {
            holdCorrectItem();
        }

        // After the run time ends, the target is sent a rejection and movement is skipped on this
        // tick.
        if (goalRequirements.runTimeExpired()) {
            PopActionHandler.offerGiftRejected(figure, targetEntity);
            return;
        }

        figure.getLookControl().setLookAt(targetEntity, 30.0F, 30.0F);

        // The figure walks until it is within 2 blocks, a squared distance of 4.0, and then stops
        // its navigation.
        if (figure.distanceToSqr(targetEntity) > 4.0) {
            figure.getNavigation().moveTo(targetEntity, speedModifier);
        } else {
            figure.getNavigation().stop();
        }
    }

    private boolean findRandomTarget() {
        // The search box reaches searchRange sideways and 8 blocks vertically, and the targeting
        // conditions also limit the distance to searchRange.
        AABB boundingBox = figure.getBoundingBox().inflate(searchRange, 8.0, searchRange);
        TargetingConditions targetingConditions = TargetingConditions.forNonCombat().range(searchRange);

        List<LivingEntity> potentialTargets = figure.level().getNearbyEntities(
                LivingEntity.class,
                targetingConditions,
                figure,
                boundingBox
        );

        potentialTargets.removeIf(entity -> {
            if (entity == figure) return true;

            // Skip entities that were interacted with recently
            long lastInteractionTick = PopInteractionHandler.getPlayerLastInteractionTick(figure, entity.getUUID());
            // Entities with a recorded interaction less than 60 ticks old are dropped; a stored
            // tick of 0 means none was recorded.
            if (lastInteractionTick != 0 && PopInteractionHandler.getTimeSinceLastPlayerInteraction(figure, entity.getUUID()) < 60) {
                return true;
            }

            // Players, pops and ageable mobs are kept as possible recipients.
            boolean isFriendly = entity instanceof Player ||
                    entity instanceof PopFigure ||
                    entity instanceof AgeableMob;

            return !isFriendly;
        });

        if (potentialTargets.isEmpty()) return false;

        targetEntity = potentialTargets.get(figure.getRandom().nextInt(potentialTargets.size()));
        targetUUID = targetEntity.getUUID();
        figure.intendedGiftTarget = targetUUID;
        return true;
    }

    private boolean hasCorrectItem() {
        for (int i = 0; i < PopInventoryHandler.getInventory(figure).getContainerSize(); i++) {
            ItemStack stack = PopInventoryHandler.getInventorySlot(figure, i);
            // Any non-empty slot counts, so any item can be gifted.
            if (!stack.isEmpty()) return true;
        }
        return false;
    }

    /**
     * Picks uniformly among occupied slots: with items in slots 0, 4 and 7, each has a
     * one-in-three chance. With none, inventorySlot keeps its old value.
     */
    private void setCorrectItem() {
        List<Integer> correctItemSlots = new ArrayList<>();
        for (int i = 0; i < PopInventoryHandler.getInventory(figure).getContainerSize(); i++) {
            ItemStack stack = PopInventoryHandler.getInventorySlot(figure, i);
            if (!stack.isEmpty()) {
                correctItemSlots.add(i);
            }
        }

        if (!correctItemSlots.isEmpty()) {
            inventorySlot = correctItemSlots.get(figure.getRandom().nextInt(correctItemSlots.size()));
            if (!isHoldingCorrectItem()) {
                holdCorrectItem();
            }
        }
    }

    private boolean isHoldingCorrectItem() {
        ItemStack mainHandItem = figure.getMainHandItem();
        ItemStack correctItemStack = PopInventoryHandler.getInventorySlot(figure, inventorySlot);

        // The count is ignored, so a one-item copy in the hand matches the full stack in the slot.
        if (ItemStack.isSameItemSameComponents(mainHandItem, correctItemStack)) {
            return true;
        }

        return false;
    }

    private void holdCorrectItem() {
        if (!isHoldingCorrectItem()) {
            ItemStack correctItemStack = PopInventoryHandler.getInventorySlot(figure, inventorySlot);
            // A copy is placed in the hand while the inventory stack stays as it is.
            figure.setItemInHand(InteractionHand.MAIN_HAND, correctItemStack.copy());
        }
    }
}
