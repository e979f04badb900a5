/*
 * Tracks a pop figure while a player carries it through a Carry On pickup, keeping a snapshot of
 * its stats in the pop's persistent data under PopCuddle* keys. The pickup handler writes the
 * snapshot. The per-tick player handler raises the stored energy and favour at a fixed interval
 * and shows heart particles. The join-level handler runs when the pop re-enters a level, for
 * example when it is set down. It writes the snapshot back onto the pop, resets its activity
 * states and removes the keys. PopCuddlePickupTime marks an active carry, and the tick and join
 * handlers do nothing without it.
 */
package com.veltetia.events;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopBrainHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopFavourHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopInteractionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopStateHandler;
import com.veltetia.registry.VELTETIASounds;
import com.veltetia.registry.VELTETIATags;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import tschipp.carryon.common.carry.CarryOnData;
import tschipp.carryon.common.carry.CarryOnDataManager;
import tschipp.carryon.events.EntityPickupEvent;

@EventBusSubscriber(modid = "veltetia")
public class PopCarryOnEvents {

    // 1. Intercept the pickup event to manage state tracking
    @SubscribeEvent
    public static void onPopPickedUp(EntityPickupEvent event) {
        // Only pickups of pop figures with a known player are handled; any other entity is left
        // entirely to Carry On.
        if (event.target instanceof PopFigure pop && event.player != null) {
            long gameTime = pop.level().getGameTime();
            Player player = event.player;

            // Set pickup state
            PopStateHandler.setIsCarried(pop, true);

            // Determine temper state
            boolean needsAppeasing = PopStateHandler.getMood(pop) == PopFigure.MOOD.FRUSTRATED ||
                    PopStateHandler.getMood(pop) == PopFigure.MOOD.ANGRY ||
                    PopStateHandler.isCrying(pop) ||
                    PopStateHandler.isTantrum(pop) ||
                    PopStateHandler.isTired(pop) ||
                    PopStateHandler.isReallyTired(pop) ||
                    PopStateHandler.isExhausted(pop);

            boolean canAppease = true;
            // A really hungry or starving pop can never be calmed by carrying, whatever its mood,
            // because the tick handler needs both flags to be true.
            if (PopStateHandler.isReallyHungry(pop) || PopStateHandler.isStarving(pop)) {
                canAppease = false;
            }

            // Cache original stats to restore when placed
            pop.getPersistentData().putLong("PopCuddlePickupTime", gameTime);
            pop.getPersistentData().putUUID("PopCuddlePlayerUUID", player.getUUID());
            // The incapacitated flag is fixed at pickup time, and both later handlers skip every
            // stat change when it is true.
            pop.getPersistentData().putBoolean("PopCuddleIsIncapacitated", PopStateHandler.isIncapacitated(pop));
            pop.getPersistentData().putInt("PopCuddleEnergyLevel", PopStateHandler.getEnergyLevel(pop));
            pop.getPersistentData().putInt("PopCuddleHungerLevel", PopStateHandler.getHungerLevel(pop));
            // Favour is stored per player, so this snapshot belongs to the carrier's UUID and is
            // written back to that same UUID on placement.
            pop.getPersistentData().putInt("PopCuddleFavorAmount", PopFavourHandler.getPlayerFavourAmount(pop, player.getUUID()));
            pop.getPersistentData().putBoolean("PopCuddleNeedsAppeasing", needsAppeasing);
            pop.getPersistentData().putBoolean("PopCuddleCanAppease", canAppease);

            // Remember whether the pop wanted a hug when picked up
            boolean wantsHug = false;
            // An active HUG social action is checked first and the uppies state second; either one
            // is enough to set the flag.
            if (PopGoalHandler.getCurrentSocialAction(pop) == PopFigure.SOCIAL_ACTION.HUG) {
                wantsHug = true;
            } else if (PopStateHandler.wantsUppies(pop)) {
                wantsHug = true;
            }
            pop.getPersistentData().putBoolean("PopCuddleWantsHug", wantsHug);

            // Get string from UUID instead of putting a null UUID object
            UUID socialTarget = PopGoalHandler.getCurrentSocialTarget(pop);
            if (socialTarget != null) {
                pop.getPersistentData().putString("PopCuddleWantsHugFrom", socialTarget.toString());
            } else {
                // An empty string marks "no target"; it never equals a UUID string on placement,
                // so no bonus favour is given.
                pop.getPersistentData().putString("PopCuddleWantsHugFrom", "");
            }
        }
    }

    // 2. Track time carried and regenerate Energy level
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();

        // Logic handled only on the server side
        if (!player.level().isClientSide()) {
            // The carry state comes from Carry On's per-player data, and only carries of an entity
            // are considered.
            CarryOnData carry = CarryOnDataManager.getCarryData(player);

            if (carry.isCarrying(CarryOnData.CarryType.ENTITY)) {
                Entity carriedEntity = carry.getEntity(player.level());
                // Requiring the pickup marker skips pops that are being carried without the pickup
                // handler having stored a snapshot.
                if (carriedEntity instanceof PopFigure pop && pop.getPersistentData().contains("PopCuddlePickupTime")) {

                    // Make sure this Pop wasn't incapacitated
                    boolean isIncapacitated = pop.getPersistentData().getBoolean("PopCuddleIsIncapacitated");
                    if (isIncapacitated) return;

                    long startTime = pop.getPersistentData().getLong("PopCuddlePickupTime");
                    int energyLevel = pop.getPersistentData().getInt("PopCuddleEnergyLevel");
                    int hungerLevel = pop.getPersistentData().getInt("PopCuddleHungerLevel");
                    int favourAmount = pop.getPersistentData().getInt("PopCuddleFavorAmount");

                    boolean needsAppeasing = pop.getPersistentData().getBoolean("PopCuddleNeedsAppeasing");
                    boolean canAppease = pop.getPersistentData().getBoolean("PopCuddleCanAppease");

                    // Counts the ticks since pickup from the stored game time; it is 0 on the tick
                    // the pop was picked up.
                    long timeHeld = player.level().getGameTime() - startTime;

                    // The bonus fires only on ticks where the held time is an exact multiple of
                    // the interval; with a 100-tick interval it fires at 100, 200, 300 and so on.
                    if (timeHeld % PopFigure.seconds2Ticks(pop.cuddleRegenerateTime) == 0) {

                        // The pre-increment both stores and uses the raised values. Energy has no
                        // cap here and is clamped only on placement. Favour has no cap in this
                        // code. Hunger is read but never changed while the pop is carried.
                        pop.getPersistentData().putInt("PopCuddleEnergyLevel", ++energyLevel);
                        pop.getPersistentData().putInt("PopCuddleFavorAmount", ++favourAmount);

                        if (player.level() instanceof ServerLevel serverLevel) {
                            boolean isAppeased = false;

                            if (canAppease && needsAppeasing) {
                                // This is worked out again at every interval from the raised
                                // values and is never stored. For example, energy 5, hunger 5 and
                                // favour 0 at pickup become 6 and 1 after the first interval,
                                // which counts as calmed.
                                isAppeased = energyLevel > 5 && hungerLevel > 4 && favourAmount >= 0;
                            }

                            // Converts the body yaw to radians; -sin and cos give the facing
                            // direction, so the hearts appear half a block in front of the player
                            // and two blocks above their feet.
                            float yawRadians = player.yBodyRot * ((float)Math.PI / 180F);
                            double dirX = -Math.sin(yawRadians);
                            double dirZ = Math.cos(yawRadians);
                            double particleX = player.getX() + (dirX * 0.5);
                            double particleY = player.getY() + 2.0;
                            double particleZ = player.getZ() + (dirZ * 0.5);

                            if (isAppeased) {
                                // A calmed pop gets five slightly spread hearts plus the happy
                                // sound at the pop's own pitch; otherwise a single heart is shown.
                                // Both repeat at every interval while the conditions hold.
                                serverLevel.sendParticles(ParticleTypes.HEART, particleX, particleY, particleZ, 5, 0.1, 0.01, 0.1, 0.0);
                                player.playSound(VELTETIASounds.POP_HAPPY.get(), 1.0F, pop.getPitch());
                            } else {
                                serverLevel.sendParticles(ParticleTypes.HEART, particleX, particleY, particleZ, 1, 0.0, 0.0, 0.0, 0.0);
                            }
                        }
                    }
                }
            }
        }
    }

    // 3. Restore original stats, clear the NBT markers, and apply mechanics when placed down
    @SubscribeEvent
    public static void onPopPlaced(EntityJoinLevelEvent event) {
        // Runs only on the server. Join events without the pickup marker, such as ordinary chunk
        // loading or spawning, are ignored.
        if (!event.getLevel().isClientSide() && event.getEntity() instanceof PopFigure pop) {

            if (pop.getPersistentData().contains("PopCuddlePickupTime")) {

                // Put down, healthy or not: no longer carried
                PopStateHandler.setIsCarried(pop, false);

                // For an incapacitated pop only the carried flag is cleared and the keys are
                // removed; its stats and states stay as they were.
                boolean isIncapacitated = pop.getPersistentData().getBoolean("PopCuddleIsIncapacitated");

                // Apply mechanics for healthy pops
                if (!isIncapacitated) {
                    long pickupTime = pop.getPersistentData().getLong("PopCuddlePickupTime");
                    UUID playerUUID = pop.getPersistentData().getUUID("PopCuddlePlayerUUID");
                    int energyLevel = pop.getPersistentData().getInt("PopCuddleEnergyLevel");
                    int favourAmount = pop.getPersistentData().getInt("PopCuddleFavorAmount");

                    boolean wantsHug = pop.getPersistentData().getBoolean("PopCuddleWantsHug");
                    String socialTarget = pop.getPersistentData().getString("PopCuddleWantsHugFrom");

                    // Energy gained while carried is clamped to 9 before it is written back; for
                    // example, a stored 7 plus four intervals gives 11, which becomes 9.
                    energyLevel = Math.min(energyLevel, 9);

                    long timeHeld = pop.level().getGameTime() - pickupTime;

                    long gameTime = pop.level().getGameTime();

                    // Reset states and apply mechanics in bulk
                    PopStateHandler.setIsForcedSitting(pop, false);
                    PopStateHandler.setIsCrying(pop, false);
                    PopStateHandler.setIsTantrum(pop, false);
                    PopStateHandler.setIsVomiting(pop, false);
                    PopStateHandler.setIsSwimming(pop, false);
                    PopStateHandler.setIsEating(pop, false);
                    PopStateHandler.setIsSitting(pop, false);
                    PopStateHandler.setPassedOut(pop, false);

                    // Each placement of a healthy pop adds one cuddle to the pop's interaction
                    // ledger.
                    PopInteractionHandler.incrementLedgerStatistic(pop, PopInteractionHandler.INTERACTION_STATS.WAS_CUDDLED);

                    // The restored energy and favour are written before evaluateStateAndMood, so
                    // the mood evaluation sees the values gained during the carry.
                    PopStateHandler.setEnergyLevel(pop, energyLevel);
                    PopFavourHandler.setPlayerFavourAmount(pop, playerUUID, favourAmount);
                    PopInteractionHandler.setPlayerLastSeenTick(pop, playerUUID, gameTime);

                    PopBrainHandler.evaluateStateAndMood(pop);

                    if (pop.isSleeping()) {
                        PopActionHandler.stopSleeping(pop, false, null);
                    }

                    BlockPos placePos = pop.blockPosition();
                    // The spot where the pop is placed becomes its new home position.
                    pop.setHomePosition(placePos);

                    BlockState state = pop.level().getBlockState(placePos);
                    BlockState belowState = pop.level().getBlockState(placePos.below());

                    // Checking both the block at the pop's position and the block below it catches
                    // beds and seats whether the pop stands inside the block or on top of it.
                    boolean isBed = state.is(VELTETIATags.Blocks.POP_BEDS) || belowState.is(VELTETIATags.Blocks.POP_BEDS);
                    boolean isSeat = state.is(VELTETIATags.Blocks.POP_SEATS) || belowState.is(VELTETIATags.Blocks.POP_SEATS);

                    // Sleep on a bed only when tired, otherwise sit on a seat
                    if (isBed && PopStateHandler.isTired(pop)) {
                        PopActionHandler.startSleeping(pop, PopFigure.SLEEP_QUALITY.BED);
                    } else if (isSeat) {
                        PopStateHandler.setIsForcedSitting(pop, true);
                        PopStateHandler.setIsSitting(pop, true);
                    }

                    // Any pending hug wish is cleared. The carrier gets 2 extra favour only if
                    // they were the stored social target, which is compared as a string because
                    // that is how the target was saved.
                    if (wantsHug) {
                        if (socialTarget.equals(playerUUID.toString())) {
                            PopFavourHandler.increasePlayerFavour(pop, playerUUID, 2);
                        }
                        PopGoalHandler.setCurrentSocialAction(pop, PopFigure.SOCIAL_ACTION.NONE);
                        PopGoalHandler.setCurrentSocialTarget(pop, null);
                    }

                    // Records the carry as the player's latest interaction with the pop at the
                    // current game time.
                    PopInteractionHandler.setPlayerLastInteractionTick(pop, playerUUID, pop.level().getGameTime());
                }

                // Clean up persistent NBT markers
                pop.getPersistentData().remove("PopCuddlePickupTime");
                pop.getPersistentData().remove("PopCuddlePlayerUUID");
                pop.getPersistentData().remove("PopCuddleEnergyLevel");
                pop.getPersistentData().remove("PopCuddleHungerLevel");
                pop.getPersistentData().remove("PopCuddleFavorAmount");
                pop.getPersistentData().remove("PopCuddleCanAppease");
                pop.getPersistentData().remove("PopCuddleNeedsAppeasing");
                pop.getPersistentData().remove("PopCuddleWantsHug");
                pop.getPersistentData().remove("PopCuddleWantsHugFrom");
            }
        }
    }
}
