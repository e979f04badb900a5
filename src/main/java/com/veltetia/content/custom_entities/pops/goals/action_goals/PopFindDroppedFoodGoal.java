/*
 * Sends a hungry figure that holds no food to the nearest dropped food item within range and picks
 * up one item from it. The usability check rescans the area each time it runs and targets the
 * closest eligible item entity. Each tick re-paths toward the item, picks it up when close and
 * forces the run time to expire if navigation is stuck. Picking up clears the target, so the
 * continue check fails and stop resets navigation. It also stops as soon as the figure is no
 * longer hungry or has food.
 */
package com.veltetia.content.custom_entities.pops.goals.action_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopInventoryHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopStateHandler;
import com.veltetia.registry.VELTETIATags;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

public class PopFindDroppedFoodGoal extends Goal {

    private final PopFigure figure;
    private final PopGoalHandler.GoalRequirements goalRequirements;
    private final double speedModifier;
    private final double searchRange;
    private ItemEntity targetItem;

    public PopFindDroppedFoodGoal(PopFigure figure, double speedModifier, double searchRange) {
        this.figure = figure;
        this.speedModifier = speedModifier;
        this.searchRange = searchRange;

        this.goalRequirements = new PopGoalHandler.GoalRequirements(
                this.figure, this.getClass().getSimpleName(), "action", "Find dropped food", null,
                List.of(),
                true, true, true, true, 20,
                -1, 10, 0);

        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (!this.goalRequirements.canRun()) {
            return false;
        }
        // Looks for dropped food only when hungry and the inventory holds no food, so it never
        // competes with eating carried food.
        if (PopStateHandler.isHungry(this.figure) && !PopInventoryHandler.hasFood(this.figure)) {
            findNearestFoodItem();
            return this.targetItem != null && this.targetItem.isAlive();
        }
        return false;
    }

    @Override
    public boolean canContinueToUse() {
        if (!this.goalRequirements.canContinueToRun()) {
            return false;
        }
        if (PopStateHandler.isHungry(this.figure) && !PopInventoryHandler.hasFood(this.figure)) {
            return this.targetItem != null && this.targetItem.isAlive();
        }
        return false;
    }

    @Override
    public void start() {
        this.goalRequirements.updateMaxRunTime(this.figure.actionGoalMaxTime);
        this.goalRequirements.start();
        this.figure.getNavigation().moveTo(this.targetItem, this.speedModifier);
    }

    @Override
    public void stop() {
        this.goalRequirements.stop(this.figure.level().getGameTime());
        this.targetItem = null;
        this.figure.getNavigation().stop();
    }

    @Override
    public void tick() {
        this.goalRequirements.tick();
        if (this.targetItem == null || !this.targetItem.isAlive()) {
            return;
        }
        this.figure.getLookControl().setLookAt(this.targetItem, 30f, 30f);
        // The path is re-requested every tick, following items that move.
        this.figure.getNavigation().moveTo(this.targetItem, this.speedModifier);

        // Picks up within about 1.58 blocks (squared distance below 2.5).
        if (this.figure.distanceToSqr(this.targetItem) < 2.5) {
            pickUpItem();
        }

        // A stuck path ends the run through the shared run-time limit instead of retrying forever.
        if (this.figure.getNavigation().isStuck()) {
            this.goalRequirements.setRunTimeExpired();
        }
    }

    private void findNearestFoodItem() {
        // The box grows by searchRange horizontally but only 3 blocks vertically.
        AABB searchBox = this.figure.getBoundingBox().inflate(this.searchRange, 3.0D, this.searchRange);
        List<ItemEntity> suitableItems = new ArrayList<>();
        List<ItemEntity> items = this.figure.level().getEntitiesOfClass(ItemEntity.class, searchBox);

        if (!items.isEmpty()) {
            for (ItemEntity itemEntity : items) {
                // Items still under pickup delay are ignored.
                if (!itemEntity.isAlive() || itemEntity.hasPickUpDelay()) {
                    continue;
                }
                if (isFoodWeWant(itemEntity.getItem())) {
                    suitableItems.add(itemEntity);
                }
            }
        }
        if (suitableItems.isEmpty()) {
            this.targetItem = null;
            return;
        }
        // The nearest candidate wins by squared distance; on a tie, the first one found is kept.
        double closestDistance = Double.MAX_VALUE;
        ItemEntity closestItem = null;
        for (ItemEntity item : suitableItems) {
            double distance = this.figure.distanceToSqr(item);
            if (distance < closestDistance) {
                closestDistance = distance;
                closestItem = item;
            }
        }
        this.targetItem = closestItem;
    }

    private void pickUpItem() {
        ItemStack groundStack = this.targetItem.getItem();
        // split(1) takes one item from the ground stack and shrinks it. The entity is removed once
        // it is empty, or otherwise re-set with the smaller stack.
        ItemStack takenFood = groundStack.split(1);
        PopInventoryHandler.addInventoryItem(this.figure, takenFood);

        if (groundStack.isEmpty()) {
            this.targetItem.discard();
        } else {
            this.targetItem.setItem(groundStack);
        }
        this.figure.playSound(SoundEvents.ITEM_PICKUP, 0.2F,
                (((this.figure.getRandom().nextFloat() - this.figure.getRandom().nextFloat()) * 0.7F + 1.0F) * 2.0F));
        // Clearing the target ends the goal at the next continue check.
        this.targetItem = null;
    }

    private boolean isFoodWeWant(ItemStack itemStack) {
        if (itemStack.isEmpty()) {
            return false;
        }
        // Only loved, liked and disliked foods are collected. Hated, special and favourite foods
        // are not sought here unless they also carry one of these tags.
        return itemStack.is(VELTETIATags.Items.POP_FOOD_LOVES) || itemStack.is(VELTETIATags.Items.POP_FOOD_LIKES) ||
                itemStack.is(VELTETIATags.Items.POP_FOOD_DISLIKES);
    }

}
