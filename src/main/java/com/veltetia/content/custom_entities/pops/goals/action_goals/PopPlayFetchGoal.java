/*
 * Plays fetch: the figure throws a playful item from its hand, watches it land, runs to it and
 * picks one back up, for three to five rounds. tick runs a four-state machine that goes
 * PREPARING_THROW, THROWING, WATCHING, FETCHING and back again; stateTimer times the wind-up and
 * watching, and pathUpdateTimer limits path requests during the chase. The goal ends through
 * canContinueToUse once playCount reaches maxPlays. triggerLostItemSadness forces that end when
 * the item cannot be found, reached or kept alive. start must run before tick, since it sets the
 * state, the counters and the held item.
 */
package com.veltetia.content.custom_entities.pops.goals.action_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopFavourHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopInventoryHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopStateHandler;
import com.veltetia.registry.VELTETIATags;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;

public class PopPlayFetchGoal extends Goal {

  private final PopFigure figure;
  private final PopGoalHandler.GoalRequirements goalRequirements;
  private final double speedModifier;

  /**
   * Rounds finished so far; counts up to maxPlays, or is set straight to it when the item is lost.
   */
  private int playCount;
  /**
   * Number of rounds for this run, picked in start.
   */
  private int maxPlays;
  /**
   * Current phase of the fetch loop; tick switches on it, so it must be set by start first.
   */
  private State currentState;

  // The thrown item entity being fetched
  private ItemEntity targetItem;

  /**
   * Ticks left in the wind-up or watching phase; unused while throwing or fetching.
   */
  private int stateTimer;
  /**
   * Ticks before a new navigation path may be requested while fetching; it is reset to 5 after
   * each request.
   */
  private int pathUpdateTimer;

  private enum State {
    PREPARING_THROW, // Popping out the item
    THROWING,        // Action throw
    WATCHING,        // Finding the fallen item
    FETCHING         // Running to pick it up
  }

  /**
   * Unlike the block goals, this one has no search range; the item to fetch is found by a box
   * search after each throw.
   */
  public PopPlayFetchGoal(PopFigure figure, List<PopFigure.MOOD> requiredMoods, double speedModifier) {
    this.figure = figure;
    this.speedModifier = speedModifier;

    this.goalRequirements = new PopGoalHandler.GoalRequirements(
        this.figure,
        this.getClass().getSimpleName(),
        "action",
        "Play with Item",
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
    this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
  }

  @Override
  public boolean canUse() {
    if (!this.goalRequirements.canRun()) {
      return false;
    }
    // A run only starts if some inventory slot holds the favourite item or an item in the playful
    // tag.
    return hasPlayfulItem();
  }

  @Override
  public boolean canContinueToUse() {
    if (!this.goalRequirements.canContinueToRun()) {
      return false;
    }
    // Rounds left decide whether the goal keeps running; the lost-item path also ends it by
    // filling playCount.
    return this.playCount < this.maxPlays;
  }

  @Override
  public void start() {
    this.goalRequirements.start();
    this.playCount = 0;
    // 3 to 5 plays
    this.maxPlays = 3 + this.figure.getRandom().nextInt(3);
    this.targetItem = null;
    // Equips a playful item before the first throw, since THROWING throws whatever is in the main
    // hand.
    this.equipPlayfulItem();
    this.currentState = State.PREPARING_THROW;
    this.stateTimer = 15; // 0.75s wind up
    this.pathUpdateTimer = 0;
  }

  @Override
  public void stop() {
    this.goalRequirements.stop(this.figure.level().getGameTime());
    // Halts any chase path still running when the goal ends.
    this.figure.getNavigation().stop();
    this.targetItem = null;
  }

  @Override
  public void tick() {
    this.goalRequirements.tick();
    switch (this.currentState) {
      case PREPARING_THROW:
        // Navigation is stopped every wind-up tick so the figure stands still before throwing.
        this.figure.getNavigation().stop();
        this.stateTimer--;
        // Looks at a point 5 blocks ahead along the body yaw and one block above the eyes; the
        // constant converts degrees to radians. With yaw 0 the point is 5 blocks toward +z, since
        // sin 0 is 0 and cos 0 is 1.
        this.figure.getLookControl().setLookAt(
            this.figure.getX() - Math.sin(this.figure.yBodyRot * 0.017453292519943295) * 5,
            this.figure.getEyeY() + 1.0,
            this.figure.getZ() + Math.cos(this.figure.yBodyRot * 0.017453292519943295) * 5,
            10.0F,
            10.0F
        );
        if (this.stateTimer <= 0) {
          this.currentState = State.THROWING;
        }
        break;
      case THROWING:
        this.goalRequirements.setGoalStatus("Play: Throw Item");

        // Action Handler handles the item spawning physics
        PopActionHandler.throwMainHandItem(this.figure);

        // Immediately try to find the item.
        findThrownItem();

        if (this.targetItem != null) {
          this.currentState = State.WATCHING;
          // Give it a moment to fall and land
          this.stateTimer = 20;
        } else {
          this.goalRequirements.setGoalStatus("Play: Lost Item");
          // The state stays THROWING, but playCount is now maxPlays, so canContinueToUse fails and
          // the goal stops.
          triggerLostItemSadness();
        }
        break;
      case WATCHING:
        this.goalRequirements.setGoalStatus("Play: Look for Item");

        // isAlive turns false once the entity is removed, for example after another pickup or a
        // despawn.
        if (this.targetItem == null || !this.targetItem.isAlive()) {
          this.goalRequirements.setGoalStatus("Play: Lost Item");
          triggerLostItemSadness();
          return;
        }
        this.figure.getLookControl().setLookAt(this.targetItem, 30.0F, 30.0F);
        this.stateTimer--;

        if (this.stateTimer <= 0) {
          this.currentState = State.FETCHING;
          this.pathUpdateTimer = 0;
        }
        break;
      case FETCHING:
        this.goalRequirements.setGoalStatus("Play: Fetch Item");

        if (this.targetItem == null || !this.targetItem.isAlive()) {
          triggerLostItemSadness();
          return;
        }

        // Keep staring at the prize while running
        this.figure.getLookControl().setLookAt(this.targetItem, 30.0F, 30.0F);

        // Dual-Speed Chase Logic
        double distToItemSqr = this.figure.distanceToSqr(this.targetItem);
        // Counts down without going below zero, so a zero value always allows a new path.
        this.pathUpdateTimer = Math.max(this.pathUpdateTimer - 1, 0);


        // Within 2 blocks (squared distance 4) the move control heads straight for the item's
        // position, so small item movements are followed every tick.
        if (distToItemSqr < 4.0) {
          // SNIPER MODE: Item is close.
          // Force the move control to strictly track the item, bypassing pathfinding.
          this.figure.getMoveControl().setWantedPosition(
              this.targetItem.getX(),
              this.targetItem.getY(),
              this.targetItem.getZ(),
              this.speedModifier
          );
        } else {
          // Farther away, a new path is requested at most every 5 ticks, or sooner once the
          // current path is done.
          if (this.pathUpdateTimer <= 0 || this.figure.getNavigation().isDone()) {
            this.figure.getNavigation().moveTo(
                this.targetItem.getX(),
                this.targetItem.getY(),
                this.targetItem.getZ(), this.speedModifier
            );
            this.pathUpdateTimer = 5;
          }
        }

        // Check Pick Up
        if (distToItemSqr < 1.5) {
          pickUpItem();
          this.playCount++;

          // On the last round no new item is equipped, and the loop ends when canContinueToUse
          // sees playCount equal to maxPlays.
          if (this.playCount < this.maxPlays) {
            // Prepare for Round 2
            equipPlayfulItem(); // Grab from inventory
            this.currentState = State.PREPARING_THROW;
            this.stateTimer = 15 + this.figure.getRandom().nextInt(15); // 0.75s - 1.45s variety
          }
          // Else: Loop ends in canContinueToUse check
        }

        // Stuck Check
        if (this.figure.getNavigation().isStuck()) {
          // A stuck chase counts as a lost item and ends the run.
          this.goalRequirements.setGoalStatus("Play: Lost Item");
          triggerLostItemSadness();
        }
        break;
    }
  }

  // --- HELPERS ---

  private boolean hasPlayfulItem() {
    // Each slot is checked against the favourite item first and then against the playful tag; the
    // first match in either case is enough.
    for (int i = 0; i < PopInventoryHandler.getInventory(this.figure).getContainerSize(); i++) {
      if (PopInventoryHandler.getInventorySlot(this.figure, i).is(PopFavourHandler.getFavouriteItemItem(this.figure))) {
        return true;
      }
      if (PopInventoryHandler.getInventorySlot(this.figure, i).is(VELTETIATags.Items.POP_PLAYFUL_ITEM_LIST)) {
        return true;
      }
    }
    return false;
  }

  private void equipPlayfulItem() {
    // Take the first slot holding a playful item
    for (int i = 0; i < PopInventoryHandler.getInventory(this.figure).getContainerSize(); i++) {
      ItemStack stack = PopInventoryHandler.getInventorySlot(this.figure, i);
      // Their actual favorite item
      if (stack.is(PopFavourHandler.getFavouriteItemItem(this.figure))) {
        this.figure.setItemInHand(InteractionHand.MAIN_HAND, stack.copy());
        break;
      }
      // Anything tagged as fetchable
      if (stack.is(VELTETIATags.Items.POP_PLAYFUL_ITEM_LIST)) {
        this.figure.setItemInHand(InteractionHand.MAIN_HAND, stack.copy());
        break;
      }
    }
  }

  private void findThrownItem() {
    // Find the item entity in the world near the Pop
    AABB searchBox = this.figure.getBoundingBox().inflate(3.0);
    List<ItemEntity> items = this.figure.level().getEntitiesOfClass(
        ItemEntity.class,
        searchBox,
        itemEntity -> itemEntity.isAlive() && (
            itemEntity.getItem().is(PopFavourHandler.getFavouriteItemItem(this.figure))
                || itemEntity.getItem().is(VELTETIATags.Items.POP_PLAYFUL_ITEM_LIST)
        )
    );
    if (!items.isEmpty()) {
      // Take the first match
      this.targetItem = items.getFirst();

      // Basic reachability check
      Path path = this.figure.getNavigation().createPath(this.targetItem.getOnPos(), 1); // Reach distance 1
      if (path == null || !path.canReach()) {
        this.targetItem = null;
      }
    }
  }

  private void pickUpItem() {
    // 1. Get the stack currently on the floor
    ItemStack groundStack = this.targetItem.getItem();

    // 2. Take one item from the stack (Handles splitting).
    // If groundStack = 5, takenItem = 1, groundStack = 4.
    ItemStack takenItem = groundStack.split(1);

    // 3. Add exactly ONE to inventory.
    PopInventoryHandler.addInventoryItem(this.figure, takenItem);

    // 4. Handle World Cleanup
    if (groundStack.isEmpty()) {
      // No items left on floor -> Remove Entity
      this.targetItem.discard();
    } else {
      // Items remain -> Update Entity data
      this.targetItem.setItem(groundStack);
    }

    this.figure.playSound(SoundEvents.ITEM_PICKUP, 0.4F, 1.5F);
    // Clearing the target makes the next throw search for a new entity.
    this.targetItem = null;
  }

  /**
   * Sets the mood to frustrated, starts crying and fills playCount, so the next canContinueToUse
   * check ends the goal.
   */
  private void triggerLostItemSadness() {
    PopStateHandler.setMood(this.figure, PopFigure.MOOD.FRUSTRATED);
    PopActionHandler.startCrying(this.figure);
    this.playCount = this.maxPlays; // Force end loop
  }
}
