/*
 * Drives a figure's eating action: it picks one food item from its own inventory according to
 * hunger and health, holds it while eating, and applies the effect once eating ends. The check
 * that makes the goal usable, evaluateFoodToEat, records which slot was chosen and which food
 * category matched. The start step puts a copy of that item in the main hand and begins the eating
 * state. Each tick counts up the eat timer, and the continue check ends the goal when eating
 * stops, the timer reaches its limit or the slot no longer holds the chosen item. The stop step
 * runs consumeFood only when the timer reached the limit, so an interrupted meal costs nothing.
 */
package com.veltetia.content.custom_entities.pops.goals.action_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopFavourHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopInteractionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopInventoryHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopStateHandler;
import com.veltetia.registry.VELTETIATags;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.ItemStack;

public class PopEatGoal extends Goal {

    private final PopFigure figure;
    private final PopGoalHandler.GoalRequirements goalRequirements;
    /**
     * Counts ticks since start, compared with eatMaxTime (26 ticks) to decide both when eating
     * ends and whether the food is consumed.
     */
    private int eatTimer;
    private int eatMaxTime = 26;
    private ItemStack foodToEat = ItemStack.EMPTY;
    /**
     * Inventory slot of the chosen food, or -1 when none was chosen; consumeFood and
     * canContinueToUse only check the slot when this is set.
     */
    private int foodSlot = -1;
    /**
     * At most one of these category flags is set by evaluateFoodToEat, and consumeFood reads them
     * to pick the effect.
     */
    private boolean isFavouriteFood = false;
    private boolean isSpecialFood = false;
    private boolean isLovedFood = false;
    private boolean isLikedFood = false;
    private boolean isDislikedFood = false;
    private boolean isHatedFood = false;

    public PopEatGoal(PopFigure figure) {
        this.figure = figure;
        this.goalRequirements = new PopGoalHandler.GoalRequirements(
                this.figure, this.getClass().getSimpleName(), "action", "Eat", null,
                List.of(),
                false, true, false, true, 20,
                -1, 0, 0);
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
    }

    @Override
    public boolean canUse() {
        if (!this.goalRequirements.canRun()) {
            return false;
        }
        return evaluateFoodToEat();
    }

    @Override
    public boolean canContinueToUse() {
        if (!this.goalRequirements.canContinueToRun()){
            return false;
        }
        // Reaching the timer limit ends the goal here, and stop then sees eatTimer >= eatMaxTime
        // and consumes the food.
        if (!PopStateHandler.isEating(this.figure) || eatTimer >= eatMaxTime) {
            return false;
        }
        // If the stack in the chosen slot was emptied or swapped for a different item, eating is
        // abandoned, so the food effect cannot be applied to an item no longer held.
        if (foodSlot != -1) {
            ItemStack stackInSlot = PopInventoryHandler.getInventorySlot(this.figure, foodSlot);
            return !stackInSlot.isEmpty() && ItemStack.isSameItemSameComponents(stackInSlot, foodToEat);
        }
        return true;
    }

    @Override
    public void start() {
        this.goalRequirements.start();
        super.start();
        this.eatTimer = 0;
        PopActionHandler.startEating(this.figure);
        this.figure.setItemInHand(InteractionHand.MAIN_HAND,  this.foodToEat);
        // The favourite-food ledger statistic is counted only the first time, guarded by the
        // discovered flag.
        if (this.isFavouriteFood && !PopFavourHandler.isFavouriteFoodDiscovered(this.figure)) {
            PopFavourHandler.setFavouriteFoodDiscovered(this.figure, true);
            PopInteractionHandler.incrementLedgerStatistic(this.figure, PopInteractionHandler.INTERACTION_STATS.FOUND_FAVOURITE_FOOD);
        }
    }

    @Override
    public void stop() {
        this.goalRequirements.stop(this.figure.level().getGameTime());
        super.stop();
        PopActionHandler.stopEating(this.figure);
        // Consumption happens after stopEating, and only for a full-length meal.
        if (this.eatTimer >= this.eatMaxTime) {
            consumeFood();
        }
    }

    @Override
    public void tick() {
        super.tick();
        this.goalRequirements.tick();
        this.eatTimer++;
    }

    private boolean evaluateFoodToEat() {
        // All choice state is reset first so flags from an earlier evaluation cannot leak into
        // this one.
        this.foodToEat = ItemStack.EMPTY; this.foodSlot = -1;
        this.isFavouriteFood = false; this.isSpecialFood = false; this.isLovedFood = false;
        this.isLikedFood = false; this.isDislikedFood = false; this.isHatedFood = false;

        // Slots are scanned in order and the first slot that passes any check wins, so a loved
        // food in slot 3 is eaten before a favourite in slot 5. Within one slot, the categories
        // are tested from favourite down to hated, with stricter hunger conditions for the less
        // wanted foods.
        for (int i = 0; i < this.figure.inventory.getContainerSize(); i++) {
            ItemStack itemStack = this.figure.inventory.getItem(i);
            if (!itemStack.isEmpty()) {
                if (itemStack.is(PopFavourHandler.getFavouriteFoodItem(this.figure)) && PopStateHandler.isHungry(this.figure)) {
                    // Keeps a copy of the stack so later comparisons detect changes to the live
                    // slot.
                    this.foodToEat = itemStack.copy(); this.foodSlot = i; this.isFavouriteFood = true; return true;
                } else if (itemStack.is(VELTETIATags.Items.POP_FOOD_SPECIAL) && (this.figure.getHealth() < this.figure.getMaxHealth() || PopStateHandler.isHungry(this.figure))) {
                    this.foodToEat = itemStack.copy(); this.foodSlot = i; this.isSpecialFood = true; return true;
                } else if (itemStack.is(VELTETIATags.Items.POP_FOOD_LOVES)) {
                    this.foodToEat = itemStack.copy(); this.foodSlot = i; this.isLovedFood = true; return true;
                } else if (itemStack.is(VELTETIATags.Items.POP_FOOD_LIKES) && PopStateHandler.isHungry(this.figure)) {
                    this.foodToEat = itemStack.copy(); this.foodSlot = i; this.isLikedFood = true; return true;
                } else if (itemStack.is(VELTETIATags.Items.POP_FOOD_DISLIKES) && PopStateHandler.isReallyHungry(this.figure)) {
                    this.foodToEat = itemStack.copy(); this.foodSlot = i; this.isDislikedFood = true; return true;
                } else if (itemStack.is(VELTETIATags.Items.POP_FOOD_HATES) && PopStateHandler.isStarving(this.figure)) {
                    this.foodToEat = itemStack.copy(); this.foodSlot = i; this.isHatedFood = true; return true;
                }
            }
        }
        return false;
    }

    private void consumeFood() {
        // Each category sets hunger and health gains. Hated food gives no hunger and heals 2.
        // Special food skips these values and uses consumeSpecialFood instead.
        int hungerAmount = 0;
        float healthAmount = 0F;

        if (this.isFavouriteFood) {
            hungerAmount = 2;
            healthAmount = 10F;
        } else if (this.isLovedFood) {
            PopActionHandler.makeWild(this.figure);
            hungerAmount = 1;
            healthAmount = 8F;
        } else if (this.isLikedFood) {
            hungerAmount = 2;
            healthAmount = 6F;
        } else if (this.isDislikedFood) {
            hungerAmount = 1;
            healthAmount = 4F;
        } else if (this.isHatedFood) {
            PopActionHandler.startVomiting(this.figure);
            healthAmount = 2F;
        }

        if (this.isSpecialFood) {
            PopActionHandler.consumeSpecialFood(this.figure);
        } else {
            PopStateHandler.increaseHungerLevel(this.figure, hungerAmount);
            // Healing is capped at max health. For example, health 15 with liked food (+6) and max
            // health 20 gives min(21, 20) = 20.
            float newHealth = Math.min(this.figure.getHealth() + healthAmount, this.figure.getMaxHealth());
            this.figure.setHealth(newHealth);
            this.figure.playSound(SoundEvents.GENERIC_EAT, 1, 1);
        }

        if (this.foodSlot != -1) {
            ItemStack stackInSlot = PopInventoryHandler.getInventorySlot(this.figure, this.foodSlot);
            // Exactly one item is taken, and only if the slot still holds the chosen item. The
            // hand is cleared only when that empties the slot.
            if (!stackInSlot.isEmpty() && ItemStack.isSameItemSameComponents(stackInSlot, this.foodToEat)) {
                stackInSlot.shrink(1);
                if (stackInSlot.isEmpty()) {
                    PopInventoryHandler.setInventorySlot(this.figure, ItemStack.EMPTY, foodSlot);
                    PopInventoryHandler.clearItemInHand(this.figure);
                }
            }
        }
    }

}
