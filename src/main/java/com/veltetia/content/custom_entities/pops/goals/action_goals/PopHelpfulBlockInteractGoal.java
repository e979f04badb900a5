/*
 * Sends a Pop to a random lever, unpowered button, analog lever or contraption control near it,
 * walks it there and uses the block once. Vanilla MoveToBlockGoal does the walking and the timing.
 * This class replaces the base block scan with a random pick, shortens the delay between scans,
 * and triggers the use from tick once the figure is close. GoalRequirements is checked before
 * every start and continue, and is told when a run starts, ticks and stops. hasInteracted ends the
 * run: stop sets it and start clears it.
 */
package com.veltetia.content.custom_entities.pops.goals.action_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.simibubi.create.AllSoundEvents;
import com.simibubi.create.content.contraptions.actors.contraptionControls.ContraptionControlsBlock;
import com.simibubi.create.content.contraptions.actors.contraptionControls.ContraptionControlsBlockEntity;
import com.simibubi.create.content.redstone.analogLever.AnalogLeverBlock;
import com.simibubi.create.content.redstone.analogLever.AnalogLeverBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.MoveToBlockGoal;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.jetbrains.annotations.NotNull;

public class PopHelpfulBlockInteractGoal extends MoveToBlockGoal {

    private final PopFigure figure;
    private final PopGoalHandler.GoalRequirements goalRequirements;

    /**
     * Never assigned in this class, so it starts at 0. The first tick in range drops it to -1, and
     * the block is used on that same tick.
     */
    private int interactTimer; // Ticks spent interacting
    /**
     * While true, canContinueToUse returns false and tick skips the interaction.
     */
    private boolean hasInteracted = false;

    /**
     * Horizontal half-width of the box that findNearestBlock scans. The same value goes to the
     * base class as its search range.
     */
    private final int searchRadius;

    public PopHelpfulBlockInteractGoal(
            PopFigure figure,
            PopFigure.TEMPERAMENT requiredTemperament,
            List<PopFigure.MOOD> moodList,
            double speedModifier,
            int searchRange
    ) {
        // The 4 is the base class's vertical search range. The overriding findNearestBlock scans
        // only 3 blocks up and down.
        super(figure, speedModifier, searchRange, 4);
        this.figure = figure;
        this.searchRadius = searchRange;

        this.goalRequirements = new PopGoalHandler.GoalRequirements(
                this.figure,
                getClass().getSimpleName(),
                "action",
                "Be helpful",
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
        if (!goalRequirements.canRun()) return false;

        // The base canUse counts nextStartTick down to zero, then calls findNearestBlock, which
        // sets blockPos.
        return super.canUse();
    }

    @Override
    public boolean canContinueToUse() {
        if (!goalRequirements.canContinueToRun()) return false;
        if (hasInteracted) return false;

        // The base check also re-runs isValidTarget on blockPos, so a button that becomes powered
        // before the Pop arrives ends the run.
        return super.canContinueToUse();
    }

    @Override
    public void start() {
        // Abort if the target block can't be reached
        if (!PopActionHandler.canPathToBlock(figure, blockPos)) {
            // super.start is skipped here, so no path is requested for an unreachable block.
            goalRequirements.setRunTimeExpired();
            return;
        }

        super.start();
        // The max run time is read from the figure on each start, before GoalRequirements.start.
        goalRequirements.updateMaxRunTime(figure.actionGoalMaxTime);
        goalRequirements.start();
        hasInteracted = false;
    }

    @Override
    public void stop() {
        super.stop();
        goalRequirements.stop(figure.level().getGameTime());
        // stop is called from tick right after the use, and again by the goal selector when the
        // goal ends. The flag makes the next canContinueToUse fail, so each run uses at most one
        // block.
        hasInteracted = true;
    }

    @Override
    protected int nextStartTick(@NotNull PathfinderMob mob) {
        // The base delay is computed but thrown away. Returning 1 makes the base canUse count down
        // once and scan on the following call.
        super.nextStartTick(mob);
        // Search again after a single tick instead of the default delay
        return 1;
    }

    @Override
    public void tick() {
        // GoalRequirements ticks before the base tick moves the figure.
        goalRequirements.tick();
        super.tick();

        if (hasInteracted) return;

        boolean closeEnough = false;
        // This is the squared distance to the block's bottom centre. Under 3 means within about
        // 1.73 blocks, so the figure can act before the base goal marks the target as reached.
        if (figure.distanceToSqr(blockPos.getX() + 0.5, blockPos.getY(), blockPos.getZ() + 0.5) < 3) closeEnough = true;

        if (closeEnough || isReachedTarget()) {
            figure.getLookControl().setLookAt(
                    blockPos.getX() + .5, blockPos.getY() + .5, blockPos.getZ() + .5,
                    10, figure.getMaxHeadXRot()
            );

            // The countdown only runs while the figure is in range. Once it reaches zero or below,
            // the block is used and the run ends.
            interactTimer--;
            if (interactTimer <= 0) {
                interactWithBlock();
                stop();
            }
        }
        // Stuck check, in case navigation fails
        if (figure.getNavigation().isStuck()) {
            goalRequirements.setRunTimeExpired();
        }
    }

    @Override
    protected boolean isValidTarget(@NotNull LevelReader level, @NotNull BlockPos blockPos) {
        // Levers, analog levers and contraption controls are accepted in any state. Buttons are
        // accepted only while unpowered.
        BlockState state = level.getBlockState(blockPos);
        Block block = state.getBlock();
        if (block instanceof LeverBlock) {
            return true;
        }

        if (block instanceof ButtonBlock) {
            if (!state.getValue(BlockStateProperties.POWERED)) {
                return true;
            }
        }

        if (block instanceof AnalogLeverBlock) {
            return true;
        }

        if (block instanceof ContraptionControlsBlock) {
            return true;
        }

        return false;
    }

    @Override
    protected boolean findNearestBlock() {
        // Every match in the box is collected and one is chosen at random, not the nearest. With
        // searchRadius 8, that is 17 × 17 × 7 = 2023 positions per scan.
        List<BlockPos> validBlocks = new ArrayList<>();
        BlockPos entityPos = figure.blockPosition();

        for (int x = -searchRadius; x <= searchRadius; x++) {
            for (int y = -3; y <= 3; y++) {
                for (int z = -searchRadius; z <= searchRadius; z++) {
                    BlockPos checkPos = entityPos.offset(x, y, z);
                    if (isValidTarget(figure.level(), checkPos)) {
                        validBlocks.add(checkPos);
                    }
                }
            }
        }

        if (!validBlocks.isEmpty()) {
            // Overwrites the base class's blockPos, which navigation, start and tick then use.
            this.blockPos = validBlocks.get(figure.getRandom().nextInt(validBlocks.size()));
            return true;
        }

        return false;
    }

    private void interactWithBlock() {
        // The state is read again at use time, because the block may have changed since it was
        // picked.
        BlockState state = figure.level().getBlockState(blockPos);
        Block block = state.getBlock();

        figure.swing(InteractionHand.MAIN_HAND, true);

        if (block instanceof LeverBlock || block instanceof ButtonBlock
                || block instanceof AnalogLeverBlock || block instanceof ContraptionControlsBlock) {

            // Pulled as a player pulls it: it clicks, and the blocks around it and behind it are updated
            if (block instanceof LeverBlock leverBlock) {
                leverBlock.pull(state, figure.level(), blockPos, null);
            }

            // Simulate pressing a button.
            else if (block instanceof ButtonBlock button) {

                // Return if the button is already powered, no need to be redundant.
                if (state.getValue(BlockStateProperties.POWERED)) return;

                // The null argument stands in for the player.
                button.press(state, figure.level(), blockPos, null);
            }

            else if (block instanceof AnalogLeverBlock analogLeverBlock) {
                AnalogLeverBlockEntity blockEntity = analogLeverBlock.getBlockEntity(figure.level(), blockPos);
                if (blockEntity != null) {
                    // With a state of 10, changeState(true) is called; with 3, changeState(false).
                    // The value 7 falls on the true side.
                    int power = blockEntity.getState();

                    if (power >= 7) {
                        blockEntity.changeState(true);
                    } else {
                        blockEntity.changeState(false);
                    }

                    blockEntity.notifyUpdate();
                }

                // The click plays even when no block entity was found.
                figure.playSound(SoundEvents.LEVER_CLICK, 0.3F, 1.0F);
            }

            else if (block instanceof ContraptionControlsBlock contraptionControlsBlock) {
                ContraptionControlsBlockEntity blockEntity = contraptionControlsBlock.getBlockEntity(figure.level(), blockPos);
                if (blockEntity != null) {
                    // pressButton runs first. The disabled flag is then flipped here, and
                    // notifyUpdate follows the change.
                    blockEntity.pressButton();
                    blockEntity.disabled = !blockEntity.disabled;
                    blockEntity.notifyUpdate();
                    figure.playSound(AllSoundEvents.CONTROLLER_CLICK.getMainEvent(), 0.3F, 1.0F);
                }
            }
        }
    }
}
