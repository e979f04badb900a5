/*
 * Sends the figure to rotate blocks while its owner holds a wrench. Each check first asks the
 * shared goal requirements, then requires the owner to be alive, not spectating and within
 * ownerRange. The base MoveToBlockGoal then searches for a block in the wrenchable tag that has a
 * facing or axis property, and stores it in blockPos. Once the figure reaches that block, it
 * swings, cycles one property a single time and plays the wrench sound. After that, hasWrenched
 * ends the run through canContinueToUse.
 */
package com.veltetia.content.custom_entities.pops.goals.action_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.registry.VELTETIATags;
import com.simibubi.create.AllSoundEvents;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.MoveToBlockGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.jetbrains.annotations.NotNull;

public class PopCopyWrenchGoal extends MoveToBlockGoal {
    private final PopFigure figure;
    private final PopGoalHandler.GoalRequirements goalRequirements;
    private final double ownerRange;

    // Owner tracking
    private Player owner;

    // Wrenching state
    private boolean hasWrenched;

    public PopCopyWrenchGoal(PopFigure figure, PopFigure.TEMPERAMENT requiredTemperament, List<PopFigure.MOOD> moodList,
                             double speedModifier, int searchRange, double ownerRange) {
        super(figure, speedModifier, searchRange);

        this.figure = figure;
        this.ownerRange = ownerRange;

        this.goalRequirements = new PopGoalHandler.GoalRequirements(
                this.figure,
                this.getClass().getSimpleName(),
                "action",
                "Help wrench blocks",
                requiredTemperament,
                moodList,
                true, true, true, true,
                20,
                PopGoalHandler.DYNAMIC_CHANCE, PopGoalHandler.DYNAMIC_COOLDOWN,
                0L
        );
    }

    @Override
    public boolean canUse() {
        // Use the GoalRequirements helper for all requirement checks
        if (!goalRequirements.canRun()) return false;

        // isOwnerValid must run before ownerHasWrench, because it stores the owner field that
        // ownerHasWrench reads.
        if (!isOwnerValid()) return false;
        if (!ownerHasWrench()) return false;
        if (!hasWrench()) return false;

        // Searches up to searchRange around the figure and fills blockPos only with positions that
        // pass isValidTarget.
        return super.canUse(); // Uses the custom isValidTarget method
    }

    @Override
    public boolean canContinueToUse() {
        // Use the GoalRequirements helper for continuation checks
        if (!goalRequirements.canContinueToRun()) return false;

        if (!isOwnerValid()) return false;
        // hasWrenched turns true after one rotation attempt or after navigation gets stuck, so a
        // run never rotates the same block twice.
        return super.canContinueToUse() && isHoldingWrench() && !hasWrenched;
    }

    @Override
    public void start() {
        // Verify we can actually path to the block before starting
        if (!PopActionHandler.canPathToBlock(figure, this.blockPos)) {
            // Returns before super.start, the wrench equip and the copying notice, so no
            // navigation begins toward an unreachable block.
            goalRequirements.setRunTimeExpired();
            return;
        }

        super.start();

        goalRequirements.updateMaxRunTime(figure.actionGoalMaxTime);
        goalRequirements.start();

        this.hasWrenched = false;
        equipWrench();

        // Notify action handler
        PopActionHandler.startCopying(figure);
    }

    @Override
    public void stop() {
        goalRequirements.stop(figure.level().getGameTime());

        // Notify action handler
        PopActionHandler.stopCopying(figure);

        super.stop();
    }

    @Override
    protected int nextStartTick(@NotNull PathfinderMob mob) {
        // The base class's delay is discarded; returning 1 makes the base canUse skip just one
        // check before it searches again, instead of waiting a random delay.
        super.nextStartTick(mob);
        return 1;
    }

    @Override
    public void tick() {
        goalRequirements.tick();

        super.tick();

        // A stuck path also counts as done, which ends the goal instead of retrying.
        if (figure.getNavigation().isStuck()) {
            this.hasWrenched = true;
            return;
        }

        // isReachedTarget is set by the base tick just above, so this step runs only after
        // super.tick has measured the distance.
        if (this.isReachedTarget() && !this.hasWrenched) {
            // Face the block
            figure.getLookControl().setLookAt(
                    this.blockPos.getX() + 0.5D,
                    this.blockPos.getY() + 0.5D,
                    this.blockPos.getZ() + 0.5D,
                    30.0F, 30.0F
            );

            // Use the arm
            figure.swing(InteractionHand.MAIN_HAND, true);

            BlockState currentState = figure.level().getBlockState(this.blockPos);
            BlockState newState = currentState;

            // Only one property is turned, checked in this order. For example, a block with axis=y
            // becomes axis=z, and one with axis=z wraps back to axis=x.
            if (currentState.hasProperty(BlockStateProperties.FACING)) {
                newState = currentState.cycle(BlockStateProperties.FACING);
            } else if (currentState.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
                newState = currentState.cycle(BlockStateProperties.HORIZONTAL_FACING);
            } else if (currentState.hasProperty(BlockStateProperties.AXIS)) {
                newState = currentState.cycle(BlockStateProperties.AXIS);
            }

            // The block at blockPos may have changed since the search, so nothing is written or
            // played when no listed property is present. Flag 3 updates neighbours and sends the
            // change to clients.
            if (newState != currentState) {
                figure.level().setBlock(this.blockPos, newState, 3);
                figure.playSound(AllSoundEvents.WRENCH_ROTATE.getMainEvent(), 0.5f, 1.0f);
            }

            // Set even when nothing rotated, so a block that lost its property does not keep the
            // figure swinging.
            this.hasWrenched = true;
        }
    }

    @Override
    protected boolean isValidTarget(@NotNull LevelReader level, @NotNull BlockPos pos) {
        BlockState state = level.getBlockState(pos);

        if (!state.is(VELTETIATags.Blocks.POP_WRENCHABLE_BLOCKS)) {
            return false;
        }

        // We can still check for properties, as the block is in our tag, but it might not have these properties.
        // If it doesn't have any of them, it's not a valid target for us to interact with.
        return state.hasProperty(BlockStateProperties.FACING) ||
                state.hasProperty(BlockStateProperties.HORIZONTAL_FACING) ||
                state.hasProperty(BlockStateProperties.AXIS);
    }

    private boolean isOwnerValid() {
        UUID targetUUID = figure.getOwnerUUID();
        if (targetUUID == null) return false;

        this.owner = figure.level().getPlayerByUUID(targetUUID);
        if (owner == null || !owner.isAlive() || owner.isSpectator()) return false;

        double checkRangeSqr = ownerRange * ownerRange;

        return figure.distanceToSqr(owner) <= checkRangeSqr;
    }

    private boolean ownerHasWrench() {
        // Only the owner's main hand counts, so holding the wrench in the off hand does not start
        // the goal.
        return owner.getMainHandItem().is(VELTETIATags.Items.WRENCHES);
    }

    private boolean hasWrench() {
        // Check main hand first
        if (figure.getMainHandItem().is(VELTETIATags.Items.WRENCHES)) {
            return true;
        }
        // Then check inventory
        for (int i = 0; i < figure.inventory.getContainerSize(); i++) {
            if (figure.inventory.getItem(i).is(VELTETIATags.Items.WRENCHES)) {
                return true;
            }
        }
        return false;
    }

    private void equipWrench() {
        if (figure.getMainHandItem().is(VELTETIATags.Items.WRENCHES)) {
            return; // Already holding one
        }
        for (int i = 0; i < figure.inventory.getContainerSize(); i++) {
            ItemStack stack = figure.inventory.getItem(i);
            if (stack.is(VELTETIATags.Items.WRENCHES)) {
                // The held item is a copy, so the inventory keeps its own wrench stack.
                figure.setItemInHand(InteractionHand.MAIN_HAND, stack.copy());
                break;
            }
        }
    }

    private boolean isHoldingWrench() {
        return figure.getMainHandItem().is(VELTETIATags.Items.WRENCHES);
    }
}
