/*
 * Sends the pop figure to a nearby snow layer, pauses beside it, peels off one layer and puts one
 * snowball in its inventory. canUse runs only while the goal requirements allow it, the inventory
 * has space and holds no snowball yet; then it lets MoveToBlockGoal search for a block that passes
 * isValidTarget. start checks that a path exists and resets the interaction state, and tick drives
 * the 30-tick wait and the gather. Once gatherItem sets hasInteracted, canContinueToUse returns
 * false, so each run gathers at most one snowball. stop releases the goal requirements and ends
 * the gathering action.
 */
package com.veltetia.content.custom_entities.pops.goals.action_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopInventoryHandler;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.MoveToBlockGoal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

public class PopGatherSnowballsGoal extends MoveToBlockGoal {
    private final PopFigure figure;
    private final PopGoalHandler.GoalRequirements goalRequirements;

    /**
     * Set after the single gather attempt and read by canContinueToUse to end the run; start
     * resets it to false.
     */
    private boolean hasInteracted;
    private boolean isInteracting;
    /**
     * Counts down from 30 while isInteracting is true; gatherItem runs when it reaches zero.
     */
    private int interactionTimer;

    public PopGatherSnowballsGoal(PopFigure figure,
                                  List<PopFigure.MOOD> requiredMoods,
                                  double speedModifier,
                                  int searchRange) {
        // The final 4 is MoveToBlockGoal's vertical search range, so snow is looked for up to 4
        // blocks above or below the figure.
        super(figure, speedModifier, searchRange, 4);
        this.figure = figure;
        // Passes null where the gift goals pass a required temperament, so this goal is gated by
        // mood alone.
        this.goalRequirements = new PopGoalHandler.GoalRequirements(
                this.figure,
                this.getClass().getSimpleName(),
                "action",
                "Gather snowballs",
                null,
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

        // Claiming MOVE, LOOK and JUMP keeps the goal selector from running other goals that need
        // these controls at the same time.
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK, Goal.Flag.JUMP));
    }

    @Override
    public boolean canUse() {
        if (!goalRequirements.canRun()) return false;
        if (!PopInventoryHandler.hasSpace(figure)) return false;
        // Any snowball already carried blocks a new run, so this goal does not keep stacking
        // snowballs.
        if (hasCorrectItemsInInventory()) return false;
        return super.canUse();
    }

    @Override
    public boolean canContinueToUse() {
        if (!goalRequirements.canContinueToRun()) return false;
        if (!PopInventoryHandler.hasSpace(figure)) return false;
        if (hasCorrectItemsInInventory()) return false;
        return super.canContinueToUse() && !hasInteracted;
    }

    @Override
    public void start() {
        super.start();

        // If no path reaches the chosen block, the run is flagged as expired and the method
        // returns before the timers and flags below are reset.
        if (!PopActionHandler.canPathToBlock(figure, this.blockPos)) {
            goalRequirements.setRunTimeExpired();
            return;
        }

        goalRequirements.updateMaxRunTime(figure.actionGoalMaxTime);
        goalRequirements.start();
        hasInteracted = false;
        isInteracting = false;
        interactionTimer = 0;
    }

    @Override
    public void stop() {
        super.stop();
        goalRequirements.stop(figure.level().getGameTime());
        PopActionHandler.stopGathering(figure);
    }

    // Skip the randomized search delay and look for snow again on the next tick
    @Override
    protected int nextStartTick(@NotNull PathfinderMob pMob) {
        super.nextStartTick(pMob);
        return 1;
    }

    @Override
    public void tick() {
        goalRequirements.tick();
        super.tick();

        // The squared distance to the block's bottom center must be under 3.0, that is within
        // about 1.73 blocks. This lets the wait begin even when isReachedTarget has not yet
        // reported arrival.
        boolean closeEnough = figure.distanceToSqr(
                blockPos.getX() + 0.5,
                blockPos.getY(),
                blockPos.getZ() + 0.5) < 3.0;

        if (closeEnough || isReachedTarget()) {
            // On the first close tick the 30-tick timer starts. Each later close tick lowers it,
            // and the gather happens when it reaches 0, for example 30 ticks after the timer was
            // set.
            if (!isInteracting && !hasInteracted) {
                isInteracting = true;
                interactionTimer = 30;
                PopActionHandler.startGathering(figure);
            } else if (isInteracting && !hasInteracted) {
                interactionTimer--;
                if (interactionTimer <= 0) {
                    gatherItem();
                    PopActionHandler.stopGathering(figure);
                }
            }
        }

        // A stuck navigator would never arrive, so the run is flagged as expired.
        if (figure.getNavigation().isStuck()) {
            goalRequirements.setRunTimeExpired();
        }
    }

    protected boolean isValidTarget(@NotNull LevelReader level, @NotNull BlockPos blockPos) {
        BlockState state = level.getBlockState(blockPos);
        // Blocks.SNOW is the layered snow block, which has the LAYERS property that gatherItem
        // reads.
        return (state.is(Blocks.SNOW));
    }

    private void gatherItem() {
        BlockState state = figure.level().getBlockState(blockPos);
        // The block is checked again because it may have changed during the wait. If it is no
        // longer snow, no snowball is given, but the flags below still end the run.
        if (state.is(Blocks.SNOW)) {
            int layers = state.getValue(SnowLayerBlock.LAYERS);
            // One layer is removed per gather: 3 layers become 2, and a single layer removes the
            // block. Flag 3 updates neighbours and sends the change to clients.
            if (layers > 1) {
                figure.level().setBlock(blockPos,
                        state.setValue(SnowLayerBlock.LAYERS, layers - 1),
                        3);
            } else {
                figure.level().removeBlock(blockPos, false);
            }
            giveItem();
        }
        hasInteracted = true;
        isInteracting = false;
    }

    private void giveItem() {
        ItemStack snowball = new ItemStack(Items.SNOWBALL, 1);
        PopInventoryHandler.addInventoryItem(figure, snowball);
        figure.playSound(SoundEvents.SNOW_BREAK, 1.0f, 1.0f);
    }

    /**
     * Scans every slot of figure.inventory, returning true on the first snowball found.
     */
    private boolean hasCorrectItemsInInventory() {
        for (int i = 0; i < figure.inventory.getContainerSize(); i++) {
            ItemStack stack = figure.inventory.getItem(i);
            if (stack.is(Items.SNOWBALL)) {
                return true;
            }
        }
        return false;
    }
}
