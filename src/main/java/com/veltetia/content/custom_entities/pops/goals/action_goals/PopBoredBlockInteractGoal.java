/*
 * Makes a pop that meets its goal requirements walk to a random door, trapdoor, lever, fence gate,
 * button, chest or barrel near it and toggle it over and over. findNearestBlock picks the block
 * and the base move-to-block goal walks there. Once the pop is in reach, tick counts down a short
 * delay before each toggle done by interactWithBlock. The fields hasInteracted, isInteracting,
 * interactTimer and spamCount carry progress between ticks, and start resets them. If the goal
 * stops with a chest or barrel left open, stop closes it.
 */
package com.veltetia.content.custom_entities.pops.goals.action_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.MoveToBlockGoal;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

import org.jetbrains.annotations.NotNull;

public class PopBoredBlockInteractGoal extends MoveToBlockGoal {
    private final PopFigure figure;
    private final int searchRange;

    private final PopGoalHandler.GoalRequirements goalRequirements;

    private boolean hasInteracted;
    private boolean isInteracting;
    private int interactTimer;
    private int spamCount;
    private int maxSpamCount;

    public PopBoredBlockInteractGoal(PopFigure figure, PopFigure.TEMPERAMENT requiredTemperament, List<PopFigure.MOOD> moodList, double speedModifier, int searchRange) {
        // The vertical range of 4 given to the base goal is not what the search uses, since
        // findNearestBlock is overridden and scans only three blocks up and down.
        super(figure, speedModifier, searchRange, 4);
        this.figure = figure;
        this.searchRange = searchRange;

        // Every start, continue and tick check goes through this object first, so it decides when
        // the goal may run and how long it may last.
        this.goalRequirements = new PopGoalHandler.GoalRequirements(
                this.figure,
                this.getClass().getSimpleName(),
                "action",
                "Be Annoying",
                requiredTemperament,
                moodList,
                false,
                true,
                true,
                true,
                20,
                PopGoalHandler.DYNAMIC_CHANCE,
                PopGoalHandler.DYNAMIC_COOLDOWN,
                0
        );

        // Claiming move, look and jump keeps other goals that need these controls from running at
        // the same time.
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK, Goal.Flag.JUMP));
    }

    @Override
    public boolean canUse() {
        if (!this.goalRequirements.canRun()) { return false; }
        // The base check runs the block search, so a block is only looked for once the
        // requirements pass.
        return super.canUse();
    }

    @Override
    public boolean canContinueToUse() {
        if (!this.goalRequirements.canContinueToRun()) { return false; }
        // Once the last toggle is done the goal ends, even if run time is left.
        if (this.hasInteracted) { return false; }
        return super.canContinueToUse();
    }

    @Override
    public void start() {
        // When no path leads to the chosen block, the run time is marked as expired and the rest
        // of the setup is skipped.
        if (!PopActionHandler.canPathToBlock(this.figure, this.blockPos)) {
            this.goalRequirements.setRunTimeExpired();
            return;
        }

        super.start();
        // The run time limit is read from the figure on each start, so a changed actionGoalMaxTime
        // applies from the next run.
        this.goalRequirements.updateMaxRunTime(this.figure.actionGoalMaxTime);
        this.goalRequirements.start();

        this.hasInteracted = false;
        this.isInteracting = false;

        // Counting restarts at zero so the first toggle of a chest or barrel is an open; with an
        // even limit the last one is always a close.
        this.spamCount = 0;
        this.maxSpamCount = 6 + figure.getRandom().nextInt(3) * 2; // 6, 8, or 10 (always even)
    }

    @Override
    public void stop() {
        super.stop();
        this.goalRequirements.stop(figure.level().getGameTime());
        // an odd count means a chest or barrel was left open, so close it
        if (this.isInteracting && spamCount % 2 != 0) {
            // Example: stopped after three toggles, the count is 3, so open, close, open were done
            // and the container is still open.
            forceCloseContainer();
        }
    }

    @Override
    protected int nextStartTick(@NotNull PathfinderMob pMob) {
        // The base method's delay is discarded so the block search can be retried almost at once
        // while the goal is not running.
        super.nextStartTick(pMob);

        return 1;
    }

    @Override
    public void tick() {
        this.goalRequirements.tick();
        super.tick();

        // Squared distance to the block's centre at its base height; below 3 means within about
        // 1.7 blocks, which counts as arrived even when the base goal has not marked the target as
        // reached.
        boolean isClose = this.figure.distanceToSqr(blockPos.getX() + 0.5, blockPos.getY(), blockPos.getZ() + 0.5) < 3;

        if (isClose || this.isReachedTarget()) {
            // The first tick in reach only arms a five tick wait; toggles begin on later ticks,
            // and the countdown pauses whenever the pop is out of reach.
            if (!this.isInteracting && !this.hasInteracted) {
                this.isInteracting = true;
                this.interactTimer = 5; // start delay

            } else if (this.isInteracting && !this.hasInteracted) {
                figure.getLookControl().setLookAt(
                        this.blockPos.getX() + 0.5D,
                        this.blockPos.getY() + 0.5D,
                        this.blockPos.getZ() + 0.5D,
                        10,
                        figure.getMaxHeadXRot()
                );

                // loop between the states
                this.interactTimer--;
                // Example: with a limit of 6, toggles happen at counts 0 to 5, each 5 to 9 ticks
                // after the one before, and the sixth sets hasInteracted so canContinueToUse ends
                // the goal.
                if (this.interactTimer <= 0) {
                    interactWithBlock();
                    this.spamCount++;

                    if (this.spamCount >= this.maxSpamCount) {
                        this.hasInteracted = true;
                        this.isInteracting = false;
                    } else {
                        // prep for next interaction delay
                        this.interactTimer = 5 + this.figure.getRandom().nextInt(5);
                    }
                }
            }
        }

        if (this.figure.getNavigation().isStuck()) {
            // A stuck path ends the goal through the run time check.
            this.goalRequirements.setRunTimeExpired();
        }
    }

    @Override
    protected boolean isValidTarget(@NotNull LevelReader pLevel, @NotNull BlockPos pPos) {
        BlockState blockState = pLevel.getBlockState(pPos);
        Block block = blockState.getBlock();

        // Each checked position is written to blockPos as it is tested; findNearestBlock then sets
        // blockPos to its own random pick when it finds one.
        this.blockPos = pPos;

        if (block instanceof DoorBlock) {
            // Only the lower half of a door matches, so each door is a single candidate.
            return blockState.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.LOWER;
        } else if (block instanceof TrapDoorBlock || block instanceof LeverBlock ||
                block instanceof FenceGateBlock || block instanceof ChestBlock || block instanceof BarrelBlock) {
            return true;
        } else if (block instanceof ButtonBlock) {
            // A pressed button is skipped, as interactWithBlock only presses unpowered buttons.
            return !blockState.getValue(BlockStateProperties.POWERED);
        }

        return false;
    }

    @Override
    protected boolean findNearestBlock() {
        // Every matching block in the box is gathered and one is drawn at random, so the pop does
        // not always pick the closest. Example: a search range of 8 checks 17 by 7 by 17, or 2023,
        // positions.
        List<BlockPos> validBlocks = new ArrayList<>();
        BlockPos entityPos = this.figure.blockPosition();

        for (int x = -this.searchRange; x <= this.searchRange; x++) {
            for (int y = -3; y <= 3; y++) {
                for (int z = -this.searchRange; z <= this.searchRange; z++) {
                    BlockPos checkPos = entityPos.offset(x, y, z);

                    if (isValidTarget(figure.level(), checkPos)) {
                        validBlocks.add(checkPos);
                    }
                }
            }
        }

        if (!validBlocks.isEmpty()) {
            this.blockPos = validBlocks.get(figure.getRandom().nextInt(validBlocks.size()));
            return true;
        }

        return false;
    }

    private void interactWithBlock() {
        if (this.blockPos == null) { return; }

        BlockState blockState = figure.level().getBlockState(this.blockPos);
        Block block = blockState.getBlock();

        // The arm swings even when the block has changed since it was chosen.
        figure.swing(InteractionHand.MAIN_HAND, true);

        // The block is read again here because it may have been broken or replaced while the pop
        // walked over; anything no longer interactable ends the run.
        if (block instanceof DoorBlock || block instanceof TrapDoorBlock || block instanceof LeverBlock
                || block instanceof FenceGateBlock || block instanceof ButtonBlock
                || block instanceof ChestBlock || block instanceof BarrelBlock) {
            // interactable, handled below
        } else {
            // not an interactable block
            this.hasInteracted = true;
            return;
        }

        if (block instanceof DoorBlock doorBlock) {
            boolean isNowOpen = !blockState.getValue(BlockStateProperties.OPEN);
            // The door's own setOpen is used, so no sound is played here, unlike the trapdoor and
            // gate branch.
            doorBlock.setOpen(figure, figure.level(), blockState, this.blockPos, isNowOpen);
        } else if (block instanceof TrapDoorBlock || block instanceof FenceGateBlock) {
            boolean isNowOpen = !blockState.getValue(BlockStateProperties.OPEN);
            // Flag 3 updates neighbours and sends the change to clients; setting the state makes
            // no sound, so one is played below.
            figure.level().setBlock(this.blockPos, blockState.setValue(BlockStateProperties.OPEN, isNowOpen), 3);

            if (block instanceof TrapDoorBlock) {
                figure.playSound(isNowOpen ? SoundEvents.WOODEN_TRAPDOOR_OPEN : SoundEvents.WOODEN_TRAPDOOR_CLOSE, 1.0F, 1.0F);
            } else {
                figure.playSound(isNowOpen ? SoundEvents.FENCE_GATE_OPEN : SoundEvents.FENCE_GATE_CLOSE, 1.0F, 1.0F);
            }
        } else if (block instanceof LeverBlock leverBlock) {
            // pulled as a player pulls it: it clicks, and the blocks around it and behind it are updated
            leverBlock.pull(blockState, figure.level(), this.blockPos, null);
        } else if (block instanceof ButtonBlock) {
            // A button gets a single press: setting hasInteracted ends the goal before the toggle
            // limit is reached.
            if (!blockState.getValue(BlockStateProperties.POWERED)) {
                ((ButtonBlock) block).press(blockState, figure.level(), this.blockPos, null);

                this.hasInteracted = true;
                this.isInteracting = false;
            }
        } else if (block instanceof ChestBlock || block instanceof BarrelBlock) {
            // even counts open, odd counts close
            boolean isOpening = (this.spamCount % 2 == 0);

            // Example: on the first toggle spamCount is still 0, since it is raised only after
            // this call returns, so the first toggle opens.
            if (block instanceof ChestBlock) {
                figure.playSound(isOpening ? SoundEvents.CHEST_OPEN : SoundEvents.CHEST_CLOSE, 0.5f, figure.getRandom().nextFloat() * 0.1f + 0.9f);
                // Block event 1 passes the chest an open count that drives its lid animation, 1
                // lifting it and 0 shutting it; no menu is opened.
                figure.level().blockEvent(this.blockPos, block, 1, isOpening ? 1 : 0);

            } else {
                // barrel
                figure.playSound(isOpening ? SoundEvents.BARREL_OPEN : SoundEvents.BARREL_CLOSE, 0.5f, figure.getRandom().nextFloat() * 0.1f + 0.9f);
                // The open state is only set when the barrel has that property.
                if (blockState.hasProperty(BlockStateProperties.OPEN)) {
                    figure.level().setBlock(this.blockPos, blockState.setValue(BlockStateProperties.OPEN, isOpening), 3);
                }
            }
        }
    }

    /**
     * Repeats the close steps of interactWithBlock without a swing and without touching spamCount;
     * other block types are left as they are.
     */
    private void forceCloseContainer() {
        if (this.blockPos == null) { return; }
        BlockState blockState = figure.level().getBlockState(this.blockPos);
        Block block = blockState.getBlock();

        if (block instanceof ChestBlock) {
            figure.level().blockEvent(this.blockPos, block, 1, 0);
            figure.playSound(SoundEvents.CHEST_CLOSE, 0.5f, figure.getRandom().nextFloat() * 0.1f + 0.9f);
        } else if (block instanceof BarrelBlock) {
            if (blockState.hasProperty(BlockStateProperties.OPEN)) {
                figure.level().setBlock(this.blockPos, blockState.setValue(BlockStateProperties.OPEN, false), 3);
            }
            figure.playSound(SoundEvents.BARREL_CLOSE, 0.5f, figure.getRandom().nextFloat() * 0.1f + 0.9f);
        }
    }
}
