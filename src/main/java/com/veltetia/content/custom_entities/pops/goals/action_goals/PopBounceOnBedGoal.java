package com.veltetia.content.custom_entities.pops.goals.action_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopStateHandler;
import com.veltetia.registry.VELTETIATags;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.MoveToBlockGoal;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

/**
 * Walks to a block in POP_BEDS and keeps jumping on it for 100 to 199 ticks of actually standing
 * on a bed.
 */
public class PopBounceOnBedGoal extends MoveToBlockGoal {
    private final PopFigure figure;

    private final PopGoalHandler.GoalRequirements goalRequirements;

    private int bounceTimer;

    public PopBounceOnBedGoal(PopFigure figure, List<PopFigure.MOOD> moodList, double speedModifier, int searchRange) {
        super(figure, speedModifier, searchRange);
        this.figure = figure;

        this.goalRequirements = new PopGoalHandler.GoalRequirements(
                this.figure,
                this.getClass().getSimpleName(),
                "action",
                "Bounce on a bed",
                null,
                moodList,
                true,
                false,
                true,
                false,
                20,
                PopGoalHandler.DYNAMIC_CHANCE,
                PopGoalHandler.DYNAMIC_COOLDOWN,
                0
        );

        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK, Goal.Flag.JUMP));
    }

    @Override
    public boolean canUse() {
        if (!this.goalRequirements.canRun()) { return false; }
        // Tired Pops never start bouncing.
        if (PopStateHandler.isTired(this.figure)) { return false; }
        return super.canUse();
    }

    @Override
    public boolean canContinueToUse() {
        if (!this.goalRequirements.canContinueToRun()) { return false; }
        // The goal also ends once the bounce time has been used up.
        return super.canContinueToUse() && bounceTimer > 0;
    }

    @Override
    public void start() {
        if (!PopActionHandler.canPathToBlock(this.figure, this.blockPos)) {
            this.goalRequirements.setRunTimeExpired();
            return;
        }

        this.goalRequirements.updateMaxRunTime(this.figure.actionGoalMaxTime + this.figure.getRandom().nextInt(30));
        this.goalRequirements.start();

        // how long the Pop will bounce for
        this.bounceTimer = 100 + this.figure.getRandom().nextInt(100);

        super.start();
    }

    @Override
    public void stop() {
        this.goalRequirements.stop(figure.level().getGameTime());
        super.stop();
    }

    @Override
    protected int nextStartTick(@NotNull PathfinderMob pMob) {
        super.nextStartTick(pMob);
        return 1;
    }

    @Override
    public void tick() {
        this.goalRequirements.tick();
        super.tick();

        if (this.isReachedTarget()) {
            if (isOnTargetBlock()) {
                this.goalRequirements.setGoalStatus("Bouncing on a bed");

                if (figure.onGround()) {
                    figure.jumpFromGround();
                    figure.getJumpControl().jump();
                }

                // The timer counts down only while standing on a bed, so walking time is not
                // counted. The max run time still caps the whole goal.
                this.bounceTimer--;
            } else {
                // close enough but not standing on the bed yet, so step onto it
                BlockPos targetPos = this.getMoveToTarget();
                this.figure.getMoveControl().setWantedPosition(
                        targetPos.getX(),
                        targetPos.getY(),
                        targetPos.getZ(),
                        this.speedModifier
                );
            }
        }

        if (this.figure.getNavigation().isStuck()) {
            this.goalRequirements.setRunTimeExpired();
        }
    }

    @Override
    public double acceptedDistance() {
        // Within 2 blocks the target counts as reached, and tick() then steps the Pop onto the bed
        // itself.
        return 2.0D;
    }

    @Override
    protected boolean isValidTarget(@NotNull LevelReader pLevel, @NotNull BlockPos pPos) {
        return pLevel.getBlockState(pPos).is(VELTETIATags.Blocks.POP_BEDS);
    }

    private boolean isOnTargetBlock() {
        BlockPos blockPos = this.figure.getOnPos();
        BlockState blockState = this.figure.level().getBlockState(blockPos);

        // Any block in the vanilla BEDS tag counts here, not only blocks in POP_BEDS.
        return blockState.is(BlockTags.BEDS);
    }
}
