/*
 * Sends a hungry pop that carries no food to a nearby container holding food it is willing to eat,
 * and has it take one item. The MoveToBlockGoal parent finds a block entity with a wanted item
 * through isValidTarget and paths to it. When the pop is in reach, tick opens a chest or barrel,
 * plays the matching sound and waits 20 ticks. takeItemAndClose then takes the best-ranked food
 * item and closes the container. hasInteracted ends the run after that single attempt, and stop
 * closes a container that is left open.
 */
package com.veltetia.content.custom_entities.pops.goals.action_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopInventoryHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopStateHandler;
import com.veltetia.registry.VELTETIATags;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Container;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.MoveToBlockGoal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.jetbrains.annotations.NotNull;

public class PopFindFoodInContainerGoal extends MoveToBlockGoal {

    private final PopFigure figure;
    private final PopGoalHandler.GoalRequirements goalRequirements;
    private boolean hasInteracted;
    private boolean isInteracting;
    private int interactionTimer;

    public PopFindFoodInContainerGoal(PopFigure figure, double speedModifier, int searchRange) {
        super(figure, speedModifier, searchRange, 4);
        this.figure = figure;

        this.goalRequirements = new PopGoalHandler.GoalRequirements(
            this.figure,
            this.getClass().getSimpleName(),
            "action",
            "Find food",
            null,
            List.of(),
            true,
            true,
            true,
            true,
            20,
            -1,
            10,
            0
        );

        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (!this.goalRequirements.canRun()) return false;

        if (!PopStateHandler.isHungry(this.figure)) return false;
        // Any food already in the inventory stops both the start of a run and its continuation.
        if (PopInventoryHandler.hasFood(this.figure)) return false;

        return super.canUse();
    }

    @Override
    public boolean canContinueToUse() {
        if (!this.goalRequirements.canContinueToRun()) return false;

        if (!PopStateHandler.isHungry(this.figure)) return false;
        if (PopInventoryHandler.hasFood(this.figure)) return false;

        // Checked before the parent so a finished attempt ends the run at once.
        if (this.hasInteracted) return false;
        return super.canContinueToUse();
    }

    @Override
    public void start() {
        // blockPos was set by the parent search in canUse; when it cannot be reached, no path is
        // started and the run is marked expired.
        if (!PopActionHandler.canPathToBlock(this.figure, this.blockPos)) {
            this.goalRequirements.setRunTimeExpired();
            return;
        }

        super.start();

        this.goalRequirements.updateMaxRunTime(this.figure.actionGoalMaxTime);
        this.goalRequirements.start();

        this.hasInteracted = false;
        this.isInteracting = false;
        this.interactionTimer = 0;
    }

    @Override
    public void stop() {
        // The run-time bookkeeping is recorded before the container is closed and before the
        // parent stop.
        this.goalRequirements.stop(this.figure.level().getGameTime());

        // Close a container that was opened but not yet looted
        if (this.isInteracting && !this.hasInteracted) {
            this.closeContainer();
        }

        super.stop();
    }

    @Override
    protected int nextStartTick(@NotNull PathfinderMob pathfinderMob) {
        super.nextStartTick(pathfinderMob);
        // The parent's value is discarded; returning 1 makes the block search retry almost at once
        // instead of after a randomized delay.
        return 1;
    }

    @Override
    public void tick() {
        this.goalRequirements.tick();

        super.tick();

        boolean closeEnough = this.figure.distanceToSqr(this.blockPos.getX() + 0.5D, this.blockPos.getY(), this.blockPos.getZ() + 0.5D) < 3.0D;

        if (closeEnough || this.isReachedTarget()) {
            if (!this.isInteracting && !this.hasInteracted) {
                this.isInteracting = true;
                this.interactionTimer = 20;
                // The container opens on the same tick the 20-tick wait begins, so the lid or
                // barrel stays open while the pop looks at it.
                this.openContainer();
            } else if (this.isInteracting && !this.hasInteracted) {
                // Only ticks spent in reach count down; if the pop moves away, the wait pauses
                // with the container still open.
                this.interactionTimer--;

                this.figure.getLookControl().setLookAt(this.blockPos.getX() + 0.5D, this.blockPos.getY() + 0.5D, this.blockPos.getZ() + 0.5D, 10.0F, this.figure.getMaxHeadXRot());

                if (this.interactionTimer <= 0) {
                    this.takeItemAndClose();
                }
            }
        }

        if (this.figure.getNavigation().isStuck()) {
            this.goalRequirements.setRunTimeExpired();
        }
    }

    @Override
    protected boolean isValidTarget(@NotNull LevelReader level, @NotNull BlockPos blockPos) {
        // A block qualifies when its block entity is a Container with at least one slot that
        // passes isWantedFood; hunger is read at search time, so which items count can change
        // between searches.
        BlockEntity blockEntity = level.getBlockEntity(blockPos);
        if (blockEntity instanceof Container container) {
            for (int i = 0; i < container.getContainerSize(); i++) {
                ItemStack itemStack = container.getItem(i);

                if (this.isWantedFood(itemStack)) return true;
            }
        }

        return false;
    }

    private void openContainer() {
        BlockState state = this.figure.level().getBlockState(this.blockPos);
        BlockEntity blockEntity = this.figure.level().getBlockEntity(this.blockPos);

        if (blockEntity instanceof ChestBlockEntity) {
            this.figure.playSound(SoundEvents.CHEST_OPEN, 0.5F, this.figure.getRandom().nextFloat() * 0.1F + 0.9F);
            // Block event 1 carries the chest's viewer count, animating the lid
            this.figure.level().blockEvent(this.blockPos, state.getBlock(), 1, 1);
        } else if (blockEntity instanceof BarrelBlockEntity) {
            this.figure.playSound(SoundEvents.BARREL_OPEN, 0.5F, this.figure.getRandom().nextFloat() * 0.1F + 0.9F);
            // Barrels show as open through their OPEN block state, written with flag 3 so
            // neighbors and clients are updated.
            if (state.hasProperty(BlockStateProperties.OPEN)) {
                this.figure.level().setBlock(this.blockPos, state.setValue(BlockStateProperties.OPEN, true), 3);
            }
        }
    }

    private void takeItemAndClose() {
        BlockEntity blockEntity = this.figure.level().getBlockEntity(this.blockPos);
        if (blockEntity instanceof Container container) {
            int bestSlot = -1;
            // Ranks slots: 2 for liked and 1 for other wanted food; a loved item ends the scan at
            // once.
            int bestScore = 0;

            // Prefer loved food, then liked, then any other food it wants now
            for (int i = 0; i < container.getContainerSize(); i++) {
                ItemStack itemStack = container.getItem(i);
                if (itemStack.isEmpty()) continue;

                // Example: slots holding wanted, liked and then loved food rank 1, then 2, and the
                // loved slot 2 is taken.
                if (itemStack.is(VELTETIATags.Items.POP_FOOD_LOVES)) {
                    bestSlot = i;
                    break;
                } else if (itemStack.is(VELTETIATags.Items.POP_FOOD_LIKES) && bestScore < 2) {
                    bestScore = 2;
                    bestSlot = i;
                } else if (this.isWantedFood(itemStack) && bestScore < 1) {
                    bestScore = 1;
                    bestSlot = i;
                }
            }

            // When no slot qualifies, for example because the food was removed since targeting,
            // nothing is taken, but the container still closes and the attempt counts as done.
            if (bestSlot != -1) {
                ItemStack bestStack = container.getItem(bestSlot);
                // split(1) shrinks the slot's stack by one and returns that single item.
                ItemStack stolenFood = bestStack.split(1);
                PopInventoryHandler.addInventoryItem(this.figure, stolenFood);

                // Marks the block entity as changed so the reduced stack is saved.
                container.setChanged();
            }
        }

        // Closing happens whether or not an item was taken, which pairs every openContainer call
        // with a close.
        this.closeContainer();

        this.hasInteracted = true;
        this.isInteracting = false;
    }

    private void closeContainer() {
        BlockState state = this.figure.level().getBlockState(this.blockPos);
        BlockEntity blockEntity = this.figure.level().getBlockEntity(this.blockPos);

        if (blockEntity instanceof ChestBlockEntity) {
            this.figure.playSound(SoundEvents.CHEST_CLOSE, 0.5F, this.figure.getRandom().nextFloat() * 0.1F + 0.9F);
            // A viewer count of 0 lowers the chest lid.
            this.figure.level().blockEvent(this.blockPos, state.getBlock(), 1, 0);
        } else if (blockEntity instanceof BarrelBlockEntity) {
            this.figure.playSound(SoundEvents.BARREL_CLOSE, 0.5F, this.figure.getRandom().nextFloat() * 0.1F + 0.9F);
            if (state.hasProperty(BlockStateProperties.OPEN)) {
                this.figure.level().setBlock(this.blockPos, state.setValue(BlockStateProperties.OPEN, false), 3);
            }
        }
    }

    /**
     * Special, loved and liked food is always wanted; disliked food only when the pop is really
     * hungry, and hated food only when it is starving.
     */
    private boolean isWantedFood(ItemStack itemStack) {
        if (itemStack.isEmpty()) return false;

        return itemStack.is(VELTETIATags.Items.POP_FOOD_SPECIAL) ||
            itemStack.is(VELTETIATags.Items.POP_FOOD_LOVES) ||
            itemStack.is(VELTETIATags.Items.POP_FOOD_LIKES) ||
            (PopStateHandler.isReallyHungry(this.figure) && itemStack.is(VELTETIATags.Items.POP_FOOD_DISLIKES)) ||
            (PopStateHandler.isStarving(this.figure) && itemStack.is(VELTETIATags.Items.POP_FOOD_HATES));
    }
}
