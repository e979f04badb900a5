/*
 * Sends the figure to a block in the sand tag and has it play there for three seconds. canUse
 * checks the shared goal requirements, then runs the block search directly. start confirms a path
 * and sets the run-time limit. tick walks the figure to the block's centre, then runs a 60-tick
 * gathering animation, after which the run is marked expired and the goal stops. Arrival also
 * counts when isReachedTarget reports it, and a stuck navigation ends the run early.
 */
package com.veltetia.content.custom_entities.pops.goals.action_goals;

import com.veltetia.VELTETIAMod;
import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.registry.VELTETIATags;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.MoveToBlockGoal;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

/**
 * Goal: POP will find a sand block and start playing in it.
 */
public class PopPlayInSandGoal extends MoveToBlockGoal {

  private final PopFigure figure;
  private final PopGoalHandler.GoalRequirements goalRequirements;
  /**
   * True once the figure is close and the play countdown has started; start resets it.
   */
  private boolean isInteracting;
  private int interactionTimer;

  public PopPlayInSandGoal(
      PopFigure figure,
      List<PopFigure.MOOD> requiredMoods,
      double speedModifier,
      int searchRange
  ) {
    // The last argument is a vertical search range of 4 for blocks accepted by isValidTarget.
    super(figure, speedModifier, searchRange, 4);
    this.figure = figure;

    this.goalRequirements = new PopGoalHandler.GoalRequirements(
        this.figure,
        this.getClass().getSimpleName(),
        "action",
        "Play in Sand",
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
    this.setFlags(EnumSet.of(Flag.MOVE, Flag.JUMP, Flag.LOOK));
  }

  @Override
  public boolean canUse() {
    if (!this.goalRequirements.canRun()) {
      return false;
    }
    // Calls findNearestBlock directly instead of super.canUse, so the search runs on every check
    // that passes the requirements, with no start-tick delay.
    if (!this.findNearestBlock()) {
      VELTETIAMod.LOGGER.info(this.getClass().getSimpleName() + "Failed on Block");
      return false;
    }
    return true;
  }

  @Override
  public boolean canContinueToUse() {
    if (!this.goalRequirements.canContinueToRun()) {
      return false;
    }
    return super.canContinueToUse();
  }

  @Override
  public void start() {
    // Without a path, the run time is marked expired and the return skips super.start(), so the
    // figure never moves.
    if (!PopActionHandler.canPathToBlock(this.figure, this.blockPos)) {
      this.goalRequirements.setRunTimeExpired();
      return;
    }
    this.goalRequirements.updateMaxRunTime(this.figure.actionGoalMaxTime);

    super.start();
    this.goalRequirements.start();
    this.isInteracting = false;
    this.interactionTimer = 0;
  }

  @Override
  public void stop() {
    super.stop();
    this.goalRequirements.stop(this.figure.level().getGameTime());
    PopActionHandler.stopGathering(this.figure);
  }

  @Override
  protected int nextStartTick(@NotNull PathfinderMob mob) {
    super.nextStartTick(mob);
    return 1;
  }

  @Override
  public void tick() {
    this.goalRequirements.tick();
    super.tick();
    double distToDestSqr = this.figure.distanceToSqr(
        this.blockPos.getX() + 0.5,
        this.blockPos.getY(),
        this.blockPos.getZ() + 0.5
    );
    // Close means either within one block of the centre point or reported as reached by
    // MoveToBlockGoal.
    boolean closeEnough = distToDestSqr < 1.0 || this.isReachedTarget();

    // If navigation has finished short of the block, the move control is pointed straight at its
    // centre.
    if (!this.figure.getNavigation().isInProgress() && !closeEnough) {
      this.figure.getMoveControl().setWantedPosition(
          this.blockPos.getX() + 0.5,
          this.blockPos.getY() - 0.5,
          this.blockPos.getZ() + 0.5,
          this.speedModifier
      );
    }

    if (closeEnough) {
      // Look at the center of the sand block
      this.figure.getLookControl().setLookAt(
          this.blockPos.getX() + 0.5,
          this.blockPos.getY(),
          this.blockPos.getZ() + 0.5, 10.0F,
          this.figure.getMaxHeadXRot()
      );

      // The first close tick starts the countdown and animation; later close ticks count it down
      // to zero.
      if (!this.isInteracting) {
        this.isInteracting = true;
        // Play animation for 3 seconds
        this.interactionTimer = 60;
        PopActionHandler.startGathering(this.figure);
      } else {
        this.interactionTimer--;
        if (this.interactionTimer <= 0) {
          // Playing ends after the countdown; stop also ends the gathering animation.
          this.goalRequirements.setRunTimeExpired();
          stop();
        }
      }
    }

    // Stuck Check
    if (this.figure.getNavigation().isStuck()) {
      // A stuck navigation ends the run through the requirements.
      this.goalRequirements.setRunTimeExpired();
    }
  }

  @Override
  protected boolean isValidTarget(@NotNull LevelReader level, @NotNull BlockPos blockPos) {
    // Any block in the sand tag is a target; the space above it is not checked.
    BlockState state = level.getBlockState(blockPos);
    return state.is(VELTETIATags.Blocks.POP_SANDS);
  }
}
