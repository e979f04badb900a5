/*
 * Lets a pop that has inventory space walk to the nearest loose item on the ground and take one
 * item from it. canUse runs the search and stores the result in targetItem. tick then steers
 * toward that item, picks it up once close, or gives up when it stays out of reach. Picking up
 * clears targetItem, so the next canContinueToUse check ends the run after a single item. Every
 * exit goes through stop, which also clears the target and halts navigation.
 */
package com.veltetia.content.custom_entities.pops.goals.action_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopInventoryHandler;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

public class PopFindDroppedItemGoal extends Goal {

    private final PopFigure figure;
    private final PopGoalHandler.GoalRequirements goalRequirements;
    private final double speedModifier;
    private final double searchRange;
    /**
     * Filled by findNearestItem during canUse and cleared by pickUpItem and stop; while it is null
     * or dead, canContinueToUse returns false.
     */
    private ItemEntity targetItem;
    private int checkCooldown;
    private int pathUpdateTimer;
    private int giveUpTimer;

    public PopFindDroppedItemGoal(PopFigure figure, List<PopFigure.MOOD> moodList, double speedModifier, double searchRange) {
        this.figure = figure;
        this.speedModifier = speedModifier;
        this.searchRange = searchRange;

        goalRequirements = new PopGoalHandler.GoalRequirements(
            this.figure,
            this.getClass().getSimpleName(),
            "action",
            "Find dropped item",
            null,
            moodList,
            true,
            true,
            true,
            true,
            20,
            PopGoalHandler.DYNAMIC_CHANCE,
            PopGoalHandler.DYNAMIC_COOLDOWN,
            0
        );

        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (!this.goalRequirements.canRun()) return false;
        if (!PopInventoryHandler.hasSpace(this.figure)) return false;

        // The search runs on every canUse call, so the target is re-picked each time the goal is
        // considered, not kept from an earlier run.
        findNearestItem();

        return this.targetItem != null && this.targetItem.isAlive();
    }

    @Override
    public boolean canContinueToUse() {
        if (!this.goalRequirements.canContinueToRun()) return false;
        if (!PopInventoryHandler.hasSpace(this.figure)) return false;

        return this.targetItem != null && this.targetItem.isAlive();
    }

    @Override
    public void start() {
        this.goalRequirements.updateMaxRunTime(this.figure.actionGoalMaxTime);
        this.goalRequirements.start();
        this.pathUpdateTimer = 0;
        this.giveUpTimer = 0;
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

        if (this.targetItem != null && this.targetItem.isAlive()) {
            this.figure.getLookControl().setLookAt(this.targetItem, 30.0F, 30.0F);
            double distToItemSqr = this.figure.distanceToSqr(this.targetItem);

            // Counts down once per tick and never goes below zero; it throttles how often a new
            // path is requested.
            this.pathUpdateTimer = Math.max(this.pathUpdateTimer - 1, 0);

            // Within 2 blocks (squared distance 4) the pop is steered straight at the item's
            // position through the move control rather than a path.
            if (distToItemSqr < 4.0D) {
                this.figure.getMoveControl().setWantedPosition(this.targetItem.getX(), this.targetItem.getY(), this.targetItem.getZ(), this.speedModifier);
            } else {
                // Farther away, a new path is requested at most once every 5 ticks, or sooner if
                // the current path has finished, so a drifting item stays tracked.
                if (this.pathUpdateTimer <= 0 || this.figure.getNavigation().isDone()) {
                    this.figure.getNavigation().moveTo(this.targetItem.getX(), this.targetItem.getY(), this.targetItem.getZ(), this.speedModifier);
                    this.pathUpdateTimer = 5;
                }
            }

            // A squared distance of 2.5 is about 1.58 blocks; inside it the item is taken this
            // tick.
            if (distToItemSqr < 2.5D) {
                this.pickUpItem();
            } else {
                // Give up if the item stays out of reach while the path is finished or the pop is already close
                if (this.figure.getNavigation().isDone() || distToItemSqr < 4.0D) {
                    this.giveUpTimer++;
                    // The counter passes 60 on the 61st consecutive stalled tick, and the run is
                    // then marked as expired.
                    if (this.giveUpTimer > 60) {
                        this.goalRequirements.setRunTimeExpired();
                        return;
                    }
                } else {
                    // Resets while the pop is still following a path, so only time spent stalled
                    // counts toward giving up.
                    this.giveUpTimer = 0;
                }

                if (this.figure.getNavigation().isStuck()) {
                    this.goalRequirements.setRunTimeExpired();
                }
            }
        }
    }

    private void findNearestItem() {
        // The box is grown by searchRange on both horizontal axes and by 3 blocks up and down
        // around the pop's own bounding box.
        AABB searchBox = this.figure.getBoundingBox().inflate(this.searchRange, 3.0D, this.searchRange);
        // Items still under a pickup delay are skipped, so a freshly dropped stack is not chosen
        // until the delay runs out.
        List<ItemEntity> items = this.figure.level().getEntitiesOfClass(ItemEntity.class, searchBox, (itemEntity) ->
            itemEntity.isAlive() &&
            !itemEntity.hasPickUpDelay() &&
            !itemEntity.getItem().isEmpty()
        );

        if (items.isEmpty()) {
            this.targetItem = null;
            return;
        }

        // Linear scan for the smallest squared distance; on a tie the item listed first is kept.
        double closestDistance = Double.MAX_VALUE;
        ItemEntity closestItem = null;

        for (ItemEntity item : items) {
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
        // split(1) removes one item from the ground stack and returns it, e.g. a stack of 5 leaves
        // 4 on the ground and gives the pop 1.
        ItemStack takenItem = groundStack.split(1);
        PopInventoryHandler.addInventoryItem(this.figure, takenItem);

        // The entity is removed when its last item is taken; otherwise the reduced stack is
        // written back to it.
        if (groundStack.isEmpty()) {
            this.targetItem.discard();
        } else {
            this.targetItem.setItem(groundStack);
        }

        // The two random floats differ by less than 1 either way, so the pitch falls between 0.6
        // and 3.4; equal draws give 2.0.
        this.figure.playSound(SoundEvents.ITEM_PICKUP, 0.2F, ((this.figure.getRandom().nextFloat() - this.figure.getRandom().nextFloat()) * 0.7F + 1.0F) * 2.0F);
        this.targetItem = null;
    }
}
