/*
 * Runs a pop's periodic needs and social decisions. tickBrainCounters is the entry point: once
 * every 20 ticks it caches whether a live, non-spectating player is within 32 blocks, and without
 * one nothing else runs. With a player near, it counts ticks toward the energy-and-hunger and
 * social update intervals, and every 10 ticks it re-evaluates state and mood, then player social
 * context, then pop social context. Both social passes write the same current action and target,
 * so their order matters: the pop pass returns early when the target resolves to a player.
 * evaluateTemperament and chooseMainHandItem stand apart, deriving temperament from the
 * interaction ledger and choosing the held item from the inventory.
 */
package com.veltetia.content.custom_entities.pops.handlers;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.registry.VELTETIASounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

/**
 * The {@code PopBrainHandler} class handles pop "brain" values
 */
public class PopBrainHandler
{
    /**
     * Controls the frequency of updates
     *
     * @param pop the pop figure entity
     *
     */
    public static void tickBrainCounters(PopFigure pop)
    {
        // These guards return before any counter moves, so an incapacitated or inanimate pop has
        // its counters frozen rather than reset.
        if (PopStateHandler.isIncapacitated(pop)) {return;}
        if (PopStateHandler.isInanimate(pop)) {return;}

        // The player search runs only once every 20 ticks, so the cached isNearPlayer flag can be
        // up to 19 ticks stale.
        if (pop.tickCount % 20 == 0)
        {
            pop.isNearPlayer = isNearPlayer(pop);
        }

        // Without a nearby player nothing below runs: no energy drain, no hunger, no starvation
        // count and no mood or social evaluation, so a distant pop is effectively paused.
        if (!pop.isNearPlayer) {return;}

        // Each counter rises by one per tick while a player is near and is compared with the tick
        // length of its configured interval. On reaching it, it resets to 0 and the update runs
        // with values applied.
        pop.energyAndHungerCounter++;
        pop.socialInteractionCounter++;

        // The not-yet-due branch still calls updateEnergyAndHunger with false. Its threshold
        // checks (overfed, rested, starving, energy clamp) therefore run on every tick, while the
        // energy and hunger changes happen only once per interval.
        if (pop.energyAndHungerCounter >= PopFigure.seconds2Ticks(pop.updateEnergyAndHungerTime))
        {
            pop.energyAndHungerCounter = 0;
            updateEnergyAndHunger(pop, true);
        }
        else
        {
            updateEnergyAndHunger(pop, false);
        }
        // With false, updateSocialInteractions changes nothing after its guards, because all of
        // its work sits under updateValues. Social values therefore move only once per interval.
        if (pop.socialInteractionCounter >= PopFigure.seconds2Ticks(pop.updateSocialInteractionTime))
        {
            pop.socialInteractionCounter = 0;
            updateSocialInteractions(pop, true);
        }
        else
        {
            updateSocialInteractions(pop, false);
        }

        // The order is deliberate: mood and state first, then players, then other pops.
        // evaluateSocialPopContext returns early whenever the player pass left a player as the
        // target.
        if (pop.tickCount % 10 == 0)
        {
            evaluateStateAndMood(pop);
            evaluateSocialContext(pop);
            evaluateSocialPopContext(pop);
        }


    }

    /**
     * Updates energy and hunger values
     *
     * @param pop the pop figure entity
     *
     */
    public static void updateEnergyAndHunger(PopFigure pop, boolean updateValues)
    {
        if (PopStateHandler.isIncapacitated(pop)) {return;}
        if (PopStateHandler.isInanimate(pop)) {return;}

        // Energy changes by the first matching branch only. A sleeping pop gains by sleep quality,
        // a WILD pop loses 3, a swimming or tantrum pop loses 2, and any other pop loses 1 unless
        // it is sitting, in which case energy is unchanged.
        if (updateValues)
        {
            if (PopStateHandler.isSleeping(pop))
            {
                int energyGain = 1;
                // The sleep quality maps to a gain of BED 4, SEAT 3, RUG 2 and FLOOR 1. Any other
                // quality keeps the starting gain of 1.
                energyGain = switch (PopStateHandler.getSleepQuality(pop)) {
                    case BED -> 4;
                    case SEAT -> 3;
                    case RUG -> 2;
                    case FLOOR -> 1;
                    default -> energyGain;
                };
                PopStateHandler.increaseEnergyLevel(pop,energyGain);
            }
            else if (PopStateHandler.getState(pop) == PopFigure.STATE.WILD)
            {
                // WILD is the state evaluateStateAndMood sets while the pop is wired, so a wired
                // pop burns 3 energy per interval until it no longer counts as wired.
                PopStateHandler.decreaseEnergyLevel(pop,3);
            }
            else if (pop.isSwimming() || PopStateHandler.isTantrum(pop))
            {
                PopStateHandler.decreaseEnergyLevel(pop,2);
            }
            else
            {
                if (!PopStateHandler.isSitting(pop))
                {
                    PopStateHandler.decreaseEnergyLevel(pop,1);
                }
            }

            // Hunger only drops while it is above 0: by 1 per interval while sleeping and by 2
            // otherwise.
            if (PopStateHandler.getHungerLevel(pop) > 0)
            {
                if (PopStateHandler.isSleeping(pop))
                {
                    PopStateHandler.decreaseHungerLevel(pop, 1);
                }
                else
                {
                    PopStateHandler.decreaseHungerLevel(pop, 2);
                }
            }
        }

        // From here on the checks run on every call, whether or not values were updated. The
        // isVomiting check stops vomiting from being restarted on each tick while the pop stays
        // overfed.
        if (PopStateHandler.isOverFed(pop))
        {
            if (!PopStateHandler.isVomiting(pop))
            {
                PopActionHandler.startVomiting(pop);
            }
        }

        // Once rested, a sleeping pop is woken on the same tick, so sleep lasts until the energy
        // threshold behind isRested is reached.
        if (PopStateHandler.isRested(pop))
        {
            if (PopStateHandler.isSleeping(pop))
            {
                PopActionHandler.stopSleeping(pop, false, null);
            }
        }

        // starvationCounter counts calls, which is one per tick while tickBrainCounters runs with
        // a player near, not one per interval. The pop dies when the counter reaches the tick
        // length of timeToStarve.
        if (PopStateHandler.isStarving(pop))
        {
            pop.starvationCounter++;
            if (pop.starvationCounter >= PopFigure.seconds2Ticks(pop.timeToStarve))
            {
                PopActionHandler.die(pop, null);
            }
        }
        else
        {
            // Any single non-starving call resets the count, so the starvation time must be spent
            // without a break.
            pop.starvationCounter = 0;
        }

        // Runs every tick and pulls energy back down to the maximum whenever it exceeds it, for
        // example after a sleep gain.
        if (PopStateHandler.getEnergyLevel(pop) > PopStateHandler.getMaxEnergyLevel(pop))
        {
            PopStateHandler.setEnergyLevel(pop, PopStateHandler.getMaxEnergyLevel(pop));
        }
    }

    /**
     * Updates social interactions, like looking for and increasing favour with nearby pops
     *
     * @param pop the pop figure entity
     *
     */
    public static void updateSocialInteractions(PopFigure pop, boolean updateValues)
    {
        if (PopStateHandler.isIncapacitated(pop)) {return;}
        if (PopStateHandler.isInanimate(pop)) {return;}

        if (updateValues)
        {
            // The game time is read once, so every player seen in this pass receives the same
            // last-seen stamp.
            long currentTime = pop.level().getGameTime();

            // The search box and the targeting range both use socialInteractionRange, so a player
            // must be inside the inflated box and also pass the range test.
            TargetingConditions targetingConditions = TargetingConditions.forNonCombat().range(pop.socialInteractionRange);

            // Look for players and update their last seen tick
            List<Player> nearbyPlayers = pop.level().getNearbyPlayers(targetingConditions, pop, pop.getBoundingBox().inflate(pop.socialInteractionRange));
            // Only live, non-spectating players are stamped. These stamps are what
            // getTimeSinceOwnerLastSeen and the arrival check in evaluateSocialContext measure
            // against.
            for (Player player : nearbyPlayers)
            {
                if (player.isAlive() && !player.isSpectator())
                {
                    PopInteractionHandler.setPlayerLastSeenTick(pop, player.getUUID(), currentTime);
                    PopFavourHandler.updateKnownPlayerName(pop, player.getUUID(), player.getName().getString());
                }
            }

            // Look for other pops and increase loyalty if socializing
            List<PopFigure> nearbyPops = pop.level().getNearbyEntities(PopFigure.class, targetingConditions, pop, pop.getBoundingBox().inflate(pop.socialInteractionRange));
            for (PopFigure popFigure : nearbyPops)
            {
                // Other pops count only when they are active and not asleep. Pops that fail this
                // keep their favour and time tallies unchanged.
                if (!PopStateHandler.isIncapacitated(popFigure) && !PopStateHandler.isInanimate(popFigure) && popFigure.isAlive() && !popFigure.isSleeping())
                {
                    // A custom name replaces the default entity name, so the recorded name follows
                    // any renaming on the next social interval.
                    String name = popFigure.getName().getString();
                    if (popFigure.hasCustomName())
                    {
                        name = Objects.requireNonNull(popFigure.getCustomName()).getString();

                    }
                    PopFavourHandler.updateKnownPopName(pop, popFigure.getUUID(), name);

                    // Favour toward another pop grows slowly and stops at 100. Each social
                    // interval together adds 1 to a per-pop time tally, and on the tenth the tally
                    // resets and favour rises by 1. For example, a tally of 9 becomes 10, favour
                    // goes up 1 and the tally returns to 0. At 100 or more, the tally stops
                    // counting.
                    int currentFavour = PopFavourHandler.getPopFavourAmount(pop, popFigure.getUUID());
                    if (currentFavour < 100)
                    {
                        int popInteractionTime = PopFavourHandler.getPopTimeAmount(pop, popFigure.getUUID());
                        popInteractionTime++;
                        if (popInteractionTime >= 10)
                        {
                            PopFavourHandler.increasePopFavour(pop, popFigure.getUUID(), 1);
                            PopFavourHandler.setPopTimeAmount(pop, popFigure.getUUID(), 0);
                        }
                        else
                        {
                            PopFavourHandler.setPopTimeAmount(pop, popFigure.getUUID(), popInteractionTime);
                        }
                    }
                }
            }

            // Decrease owner favour if they haven't paid much attention
            if (pop.ownerUUID != null)
            {
                if (PopInteractionHandler.getTimeSinceLastOwnerInteraction(pop) > pop.timeUntilBored)
                {
                    PopFavourHandler.decreasePlayerFavour(pop, pop.ownerUUID, 1);
                }
                if (PopInteractionHandler.getTimeSinceOwnerLastSeen(pop) > pop.timeUntilLonely)
                {
                    PopFavourHandler.decreasePlayerFavour(pop, pop.ownerUUID, 1);
                }
            }
        }
    }

    /**
     * Evaluates certain set states based on values
     *
     * @param pop the pop figure entity
     *
     */
    public static void evaluateStateAndMood(PopFigure pop)
    {
        if (PopStateHandler.isIncapacitated(pop)) {return;}
        if (PopStateHandler.isInanimate(pop)) {return;}

        // Speed starts from the base and takes the first matching tiredness factor. Exhausted
        // gives 0.4, really tired 0.6, tired 0.8 and wired 1.2; for example, a base of 0.25
        // becomes 0.1 when exhausted. The leg checks then override the result outright: one leg
        // fixes it at 0.2 whatever the base, and no legs, checked last, gives 0.
        double baseSpeed = pop.getPopBaseSpeed();
        float newSpeed = (float) baseSpeed;
        if (PopStateHandler.isExhausted(pop))
        {
            newSpeed = newSpeed * 0.4f;
        }
        else if (PopStateHandler.isReallyTired(pop))
        {
            newSpeed = newSpeed * 0.6f;
        }
        else if (PopStateHandler.isTired(pop))
        {
            newSpeed = newSpeed * 0.8f;
        }
        else if (PopStateHandler.isWired(pop))
        {
            newSpeed = newSpeed * 1.2f;
        }
        if (PopStateHandler.hasOneLeg(pop))
        {
            newSpeed = 0.2f;
        }
        if (PopStateHandler.hasNoLegs(pop))
        {
            newSpeed = 0.0f;
        }

        // The base value is written only when it differs, so an unchanged speed is not reset on
        // every evaluation.
        if (Objects.requireNonNull(pop.getAttribute(Attributes.MOVEMENT_SPEED)).getBaseValue() != newSpeed)
        {
            Objects.requireNonNull(pop.getAttribute(Attributes.MOVEMENT_SPEED)).setBaseValue(newSpeed);
        }

        // wasLonely holds the result of the previous evaluation, so the BECAME_LONELY ledger entry
        // is counted once per lonely stretch rather than once per evaluation. BECAME_BORED works
        // the same way.
        if (PopInteractionHandler.isLonely(pop))
        {
            if (!pop.wasLonely)
            {
                PopInteractionHandler.incrementLedgerStatistic(pop, PopInteractionHandler.INTERACTION_STATS.BECAME_LONELY);
            }
        }
        pop.wasLonely = PopInteractionHandler.isLonely(pop);
        if (PopInteractionHandler.isBored(pop))
        {
            if (!pop.wasBored)
            {
                PopInteractionHandler.incrementLedgerStatistic(pop, PopInteractionHandler.INTERACTION_STATS.BECAME_BORED);
            }
        }
        pop.wasBored = PopInteractionHandler.isBored(pop);

        // The state follows from the energy flags in priority order: wired gives WILD even if also
        // exhausted, then exhausted gives EXHAUSTED, tired or really tired gives TIRED, and
        // anything else gives NORMAL.
        if (PopStateHandler.isWired(pop))
        {
            PopStateHandler.setState(pop, PopFigure.STATE.WILD);
        }
        else
        {
            if (PopStateHandler.isExhausted(pop))
            {
                PopStateHandler.setState(pop, PopFigure.STATE.EXHAUSTED);
            }
            else
            {
                if (PopStateHandler.isTired(pop) || PopStateHandler.isReallyTired(pop))
                {
                    PopStateHandler.setState(pop, PopFigure.STATE.TIRED);
                }
                else
                {
                    PopStateHandler.setState(pop, PopFigure.STATE.NORMAL);
                }
            }
        }

        // The forced moods are checked in priority order, ANGRY, then FRUSTRATED, then BORED, then
        // PLAYFUL, and each returns early. Returning skips setLastMood, so once the forced cause
        // ends the mood no longer matches the last recorded one, and a fresh trait mood is rolled
        // on the next evaluation.
        if (PopFavourHandler.hatesOwner(pop) || PopStateHandler.isStarving(pop) || PopStateHandler.isExhausted(pop))
        {
            PopStateHandler.setMood(pop, PopFigure.MOOD.ANGRY);
            return;
        }

        if (PopFavourHandler.dislikesOwner(pop) || PopStateHandler.isReallyHungry(pop) || PopStateHandler.isReallyTired(pop) || PopInteractionHandler.isLonely(pop) || PopStateHandler.isHurt(pop))
        {
            PopStateHandler.setMood(pop, PopFigure.MOOD.FRUSTRATED);
            return;
        }

        if (PopInteractionHandler.isBored(pop))
        {
            PopStateHandler.setMood(pop, PopFigure.MOOD.BORED);
            return;
        }

        if (PopStateHandler.isWired(pop))
        {
            PopStateHandler.setMood(pop, PopFigure.MOOD.PLAYFUL);
            return;
        }

        // A new trait mood is rolled when the mood differs from the one last recorded, or when
        // currentMoodTime reaches 12000. That counter rises once per evaluation, which at one
        // evaluation per 10 ticks from tickBrainCounters is 120000 ticks.
        if (PopStateHandler.getMood(pop) != PopStateHandler.getLastMood(pop) || pop.currentMoodTime >= 12000)
        {
            pop.currentMoodTime = 0;

            switch (PopStateHandler.getTrait(pop))
            {
                // Each nextBoolean in the chain halves the remaining chance. Any trait not listed
                // below gets HAPPY 1/2, HELPFUL 1/4, PLAYFUL 1/8 and BORED 1/8.
                default:
                {
                    PopStateHandler.setMood(pop, pop.getRandom().nextBoolean() ? PopFigure.MOOD.HAPPY : pop.getRandom().nextBoolean() ? PopFigure.MOOD.HELPFUL : pop.getRandom().nextBoolean() ? PopFigure.MOOD.PLAYFUL : PopFigure.MOOD.BORED);
                    break;
                }
                // HELPFUL gives HELPFUL 1/2, PLAYFUL 1/4 and HAPPY 1/4. PLAYFUL mirrors it with
                // PLAYFUL 1/2, HELPFUL 1/4 and HAPPY 1/4.
                case HELPFUL:
                {
                    PopStateHandler.setMood(pop, pop.getRandom().nextBoolean() ? PopFigure.MOOD.HELPFUL : pop.getRandom().nextBoolean() ? PopFigure.MOOD.PLAYFUL : PopFigure.MOOD.HAPPY);
                    break;
                }
                case PLAYFUL:
                {
                    PopStateHandler.setMood(pop, pop.getRandom().nextBoolean() ? PopFigure.MOOD.PLAYFUL : pop.getRandom().nextBoolean() ? PopFigure.MOOD.HELPFUL : PopFigure.MOOD.HAPPY);
                    break;
                }
                // MISERABLE gives BORED 1/2, FRUSTRATED 1/4, HAPPY 1/8, HELPFUL 1/16 and PLAYFUL
                // 1/16.
                case MISERABLE:
                {
                    PopStateHandler.setMood(pop, pop.getRandom().nextBoolean() ? PopFigure.MOOD.BORED : pop.getRandom().nextBoolean() ? PopFigure.MOOD.FRUSTRATED : pop.getRandom().nextBoolean() ? PopFigure.MOOD.HAPPY : pop.getRandom().nextBoolean() ? PopFigure.MOOD.HELPFUL : PopFigure.MOOD.PLAYFUL);
                    break;
                }
            }
        }
        else
        {
            pop.currentMoodTime++;
        }
        // Recording the mood here makes the next evaluation see a match and just advance
        // currentMoodTime, unless a forced mood intervenes.
        PopStateHandler.setLastMood(pop, PopStateHandler.getMood(pop));
    }

    /**
     * Chooses the pop's action toward nearby players. A low-favour player draws attack, flight or
     * a stare; otherwise a liked player who has just arrived may be greeted, hugged or given a
     * gift; otherwise the action and target are cleared. The action and target it leaves are read
     * by evaluateSocialPopContext straight afterwards.
     */
    public static void evaluateSocialContext(PopFigure pop)
    {
        if (PopStateHandler.isIncapacitated(pop)) {return;}
        if (PopStateHandler.isInanimate(pop)) {return;}

        // While the pop is busy with its own activity, the current action and target are left
        // exactly as they are.
        if (PopStateHandler.isSleeping(pop) || PopStateHandler.isPassedOut(pop) || PopStateHandler.isEating(pop) || PopStateHandler.isCrying(pop)  || PopStateHandler.isTantrum(pop)) {
            return;
        }

        // A greeting or gift aimed at another Pop is kept or ended by evaluateSocialPopContext, unless a player is a threat
        UUID socialTarget = PopGoalHandler.getCurrentSocialTarget(pop);
        PopFigure.SOCIAL_ACTION socialAction = PopGoalHandler.getCurrentSocialAction(pop);
        // Targets for players and for pops share one UUID slot, and failing to resolve the target
        // as a player in this level is how a pop target is recognised.
        boolean busyWithPop = socialTarget != null && pop.level().getPlayerByUUID(socialTarget) == null
                && (socialAction == PopFigure.SOCIAL_ACTION.GIFT || socialAction == PopFigure.SOCIAL_ACTION.GREET);

        // Look for players
        TargetingConditions targetingConditions = TargetingConditions.forNonCombat().range(pop.socialInteractionRange);
        List<Player> nearbyPlayers = pop.level().getNearbyPlayers(targetingConditions, pop, pop.getBoundingBox().inflate(pop.socialInteractionRange));

        // With no players around, a greeting or gift aimed at a pop survives; any other action is
        // cleared.
        if (nearbyPlayers.isEmpty())
        {
            if (busyWithPop) {return;}
            PopGoalHandler.setCurrentSocialAction(pop, PopFigure.SOCIAL_ACTION.NONE);
            PopGoalHandler.setCurrentSocialTarget(pop, null);
            return;
        }

        // Lower FAVOUR ordinals are treated as worse. Because the scan starts at LOVE and uses a
        // strict less-than, the first player in the list wins ties, and a player at LOVE is never
        // picked.
        Player highestThreatPlayer = null;
        PopFigure.FAVOUR lowestFavour = PopFigure.FAVOUR.LOVE;

        for (Player player : nearbyPlayers) {
            if (player.isAlive() && !player.isSpectator()) {
                PopFigure.FAVOUR favour = PopFavourHandler.getFavourStatus(pop, player.getUUID());

                if (favour.ordinal() < lowestFavour.ordinal()) {
                    lowestFavour = favour;
                    highestThreatPlayer = player;
                }
            }
        }

        // A threat at CAUTIOUS or worse overrides everything, including a busy pop action. HATE
        // means ATTACK and DISLIKE means FLEE. CAUTIOUS means FLEE inside socialCautionRange and
        // STARE beyond it, with squared distances compared; for example, a range of 4 is checked
        // as distanceToSqr below 16.
        if (highestThreatPlayer != null && lowestFavour.ordinal() <= PopFigure.FAVOUR.CAUTIOUS.ordinal())
        {
            PopGoalHandler.setCurrentSocialTarget(pop, highestThreatPlayer.getUUID());

            if (lowestFavour == PopFigure.FAVOUR.HATE)
            {
                PopGoalHandler.setCurrentSocialAction(pop, PopFigure.SOCIAL_ACTION.ATTACK);
            }
            else if (lowestFavour == PopFigure.FAVOUR.DISLIKE)
            {
                PopGoalHandler.setCurrentSocialAction(pop, PopFigure.SOCIAL_ACTION.FLEE);
            }
            else if (lowestFavour == PopFigure.FAVOUR.CAUTIOUS)
            {
                double cautionRangeSqr = (pop.socialCautionRange * pop.socialCautionRange);

                if (pop.distanceToSqr(highestThreatPlayer) < cautionRangeSqr)
                {
                    PopGoalHandler.setCurrentSocialAction(pop, PopFigure.SOCIAL_ACTION.FLEE);
                }
                else
                {
                    PopGoalHandler.setCurrentSocialAction(pop, PopFigure.SOCIAL_ACTION.STARE);
                }
            }
            return;
        }

        if (busyWithPop) {return;}

        // A friendly action already aimed at a player stays in place while that player is still in
        // the nearby list. Any other case falls through to clearing and choosing again.
        if (PopGoalHandler.getCurrentSocialAction(pop) == PopFigure.SOCIAL_ACTION.GIFT || PopGoalHandler.getCurrentSocialAction(pop) == PopFigure.SOCIAL_ACTION.HUG || PopGoalHandler.getCurrentSocialAction(pop) == PopFigure.SOCIAL_ACTION.GREET)
        {
            if (PopGoalHandler.getCurrentSocialTarget(pop) != null)
            {
                for (Player player : nearbyPlayers)
                {
                    UUID uuid = player.getUUID();
                    if (uuid.equals(PopGoalHandler.getCurrentSocialTarget(pop)))
                    {
                        // Player is still valid, don't change the action
                       return;
                    }
                }
            }
            PopGoalHandler.setCurrentSocialAction(pop, PopFigure.SOCIAL_ACTION.NONE);
            PopGoalHandler.setCurrentSocialTarget(pop, null);
        }

        PopGoalHandler.setCurrentSocialAction(pop, PopFigure.SOCIAL_ACTION.NONE);
        PopGoalHandler.setCurrentSocialTarget(pop, null);

        // Only players at LIKE or better count, and only if they have just arrived: never stamped
        // (last seen 0), or unseen for at least greetPlayerTime. Among these the highest favour
        // wins, and the strict comparison keeps the first in the list on ties.
        Player friendlyTarget = null;
        PopFigure.FAVOUR highestFavour = PopFigure.FAVOUR.HATE;

        for (Player player : nearbyPlayers)
        {
            if (player.isAlive() && !player.isSpectator())
            {
                UUID uuid = player.getUUID();
                PopFigure.FAVOUR favour = PopFavourHandler.getFavourStatus(pop, uuid);

                if (favour.ordinal() < PopFigure.FAVOUR.LIKE.ordinal())
                {
                    continue;
                }

                long lastSeen = PopInteractionHandler.getPlayerLastSeenTick(pop, uuid);
                // This check ensures the action only runs when they have just arrived
                boolean hasBeenAway = lastSeen == 0 || PopInteractionHandler.getTimeSincePlayerLastSeen(pop, uuid) >= pop.greetPlayerTime;

                if (hasBeenAway)
                {
                    if (favour.ordinal() > highestFavour.ordinal())
                    {
                        highestFavour = favour;
                        friendlyTarget = player;
                    }
                }
            }
        }

        if (friendlyTarget != null)
        {
            // The target is set even when the chosen action is NONE. Because that target resolves
            // to a player, evaluateSocialPopContext then returns early on the same evaluation.
            PopGoalHandler.setCurrentSocialTarget(pop, friendlyTarget.getUUID());
            PopFigure.TEMPERAMENT temp = PopStateHandler.getTemperament(pop);

            // At LOVE, NASTY does nothing, NORMAL greets half the time and otherwise hugs, and
            // KIND always reaches the else branch and hugs.
            if (highestFavour == PopFigure.FAVOUR.LOVE)
            {
                if (temp == PopFigure.TEMPERAMENT.NASTY)
                {
                    PopGoalHandler.setCurrentSocialAction(pop, PopFigure.SOCIAL_ACTION.NONE);
                }
                else if (temp == PopFigure.TEMPERAMENT.NORMAL && pop.getRandom().nextBoolean())
                {
                    PopGoalHandler.setCurrentSocialAction(pop, PopFigure.SOCIAL_ACTION.GREET);
                }
                else
                {
                    PopGoalHandler.setCurrentSocialAction(pop, PopFigure.SOCIAL_ACTION.HUG);
                }
            }
            else if (highestFavour == PopFigure.FAVOUR.LIKE)
            {
                if (temp == PopFigure.TEMPERAMENT.NASTY)
                {
                    PopGoalHandler.setCurrentSocialAction(pop, PopFigure.SOCIAL_ACTION.NONE);
                }
                else if (temp == PopFigure.TEMPERAMENT.KIND && !pop.getMainHandItem().isEmpty() && pop.getRandom().nextBoolean())
                {
                    PopGoalHandler.setCurrentSocialAction(pop, PopFigure.SOCIAL_ACTION.GIFT);
                }
                else
                {
                    PopGoalHandler.setCurrentSocialAction(pop, PopFigure.SOCIAL_ACTION.GREET);
                }
            }
        }
    }

    /**
     * The pop-to-pop counterpart of evaluateSocialContext, run straight after it. Any pop-level
     * threat makes the pop flee or stare, with no attack. Friendly greetings and gifts start only
     * on a random chance, and a greeting or gift continues while its target pop stays within
     * range.
     */
    public static void evaluateSocialPopContext(PopFigure pop)
    {
        if (PopStateHandler.isIncapacitated(pop)) {return;}
        if (PopStateHandler.isInanimate(pop)) {return;}
        if (PopStateHandler.isSleeping(pop)) {return;}

        // If already busy with a player, it takes priority.
        UUID currentTargetId = PopGoalHandler.getCurrentSocialTarget(pop);
        if (currentTargetId != null && pop.level().getPlayerByUUID(currentTargetId) != null)
        {
            return;
        }

        TargetingConditions targetingConditions = TargetingConditions.forNonCombat().range(pop.socialPopInteractionRange);
        List<PopFigure> nearbyPops = pop.level().getNearbyEntities(PopFigure.class, targetingConditions, pop, pop.getBoundingBox().inflate(pop.socialPopInteractionRange));

        // Reaching here means the target is null or not a player, so an empty neighbourhood ends
        // any pop-directed action.
        if (nearbyPops.isEmpty())
        {
            PopGoalHandler.setCurrentSocialAction(pop, PopFigure.SOCIAL_ACTION.NONE);
            PopGoalHandler.setCurrentSocialTarget(pop, null);
            return;
        }

        PopFigure highestThreatPop = null;
        PopFigure friendlyPop = null;
        PopFigure.FAVOUR lowestFavour = PopFigure.FAVOUR.LOVE;
        PopFigure.FAVOUR highestFavour = PopFigure.FAVOUR.HATE;

        // One pass tracks both the worst and the best favour. Dead, incapacitated, inanimate and
        // sleeping pops are skipped for both.
        for (PopFigure otherPop : nearbyPops)
        {
            if (!otherPop.isAlive() || PopStateHandler.isIncapacitated(otherPop) || PopStateHandler.isInanimate(otherPop) || PopStateHandler.isSleeping(otherPop))
            {
                continue;
            }

            PopFigure.FAVOUR favour = PopFavourHandler.getPopFavourStatus(pop, otherPop.getUUID());

            if (favour.ordinal() < lowestFavour.ordinal())
            {
                lowestFavour = favour;
                highestThreatPop = otherPop;
            }
            if (favour.ordinal() > highestFavour.ordinal())
            {
                highestFavour = favour;
                friendlyPop = otherPop;
            }
        }

        // Pops never get ATTACK: both HATE and DISLIKE mean FLEE. CAUTIOUS uses the same
        // squared-range choice between FLEE and STARE as it does for players.
        if (highestThreatPop != null && lowestFavour.ordinal() <= PopFigure.FAVOUR.CAUTIOUS.ordinal())
        {
            PopGoalHandler.setCurrentSocialTarget(pop, highestThreatPop.getUUID());

            if (lowestFavour == PopFigure.FAVOUR.HATE || lowestFavour == PopFigure.FAVOUR.DISLIKE)
            {
                PopGoalHandler.setCurrentSocialAction(pop, PopFigure.SOCIAL_ACTION.FLEE);
            }
            else if (lowestFavour == PopFigure.FAVOUR.CAUTIOUS)
            {
                double cautionRangeSqr = (pop.socialCautionRange * pop.socialCautionRange);

                if (pop.distanceToSqr(highestThreatPop) < cautionRangeSqr)
                {
                    PopGoalHandler.setCurrentSocialAction(pop, PopFigure.SOCIAL_ACTION.FLEE);
                }
                else
                {
                    PopGoalHandler.setCurrentSocialAction(pop, PopFigure.SOCIAL_ACTION.STARE);
                }
            }
            return;
        }

        PopFigure.SOCIAL_ACTION currentAction = PopGoalHandler.getCurrentSocialAction(pop);
        // The target only needs to remain in the unfiltered nearby list, so a greeting or gift
        // continues even if its target has since fallen asleep.
        if (currentAction == PopFigure.SOCIAL_ACTION.GIFT || currentAction == PopFigure.SOCIAL_ACTION.GREET)
        {
            if (currentTargetId != null)
            {
                for (PopFigure otherPop : nearbyPops)
                {
                    if (otherPop.getUUID().equals(currentTargetId))
                    {
                        // Target is still valid, do nothing
                        return;
                    }
                }
            }
            // Target is gone, stop the action
            PopGoalHandler.setCurrentSocialAction(pop, PopFigure.SOCIAL_ACTION.NONE);
            PopGoalHandler.setCurrentSocialTarget(pop, null);
        }

        PopGoalHandler.setCurrentSocialAction(pop, PopFigure.SOCIAL_ACTION.NONE);
        PopGoalHandler.setCurrentSocialTarget(pop, null);

        // The best pop must be at LIKE or better, and even then it is only approached on a 1 in
        // 200 roll per evaluation. At one evaluation per 10 ticks, that averages about once every
        // 2000 ticks.
        if (friendlyPop != null && highestFavour.ordinal() >= PopFigure.FAVOUR.LIKE.ordinal())
        {
            // Add a small random chance to initiate interaction to avoid them immediately swarming each other
            if (pop.getRandom().nextInt(200) == 0)
            {
                // The target is set before the temperament check, so a NASTY pop ends up with a
                // target but an action of NONE.
                PopGoalHandler.setCurrentSocialTarget(pop, friendlyPop.getUUID());
                PopFigure.TEMPERAMENT temp = PopStateHandler.getTemperament(pop);

                // At LOVE, KIND with an item gives a gift half the time and otherwise greets, and
                // NORMAL always greets. At LIKE, KIND with an item gives a gift only 1 in 4 times
                // and otherwise greets.
                if (highestFavour == PopFigure.FAVOUR.LOVE)
                {
                    if (temp == PopFigure.TEMPERAMENT.NASTY)
                    {
                        // Nasty pops don't initiate friendly interactions
                    }
                    else if (temp == PopFigure.TEMPERAMENT.KIND && !pop.getMainHandItem().isEmpty() && pop.getRandom().nextBoolean())
                    {
                        PopGoalHandler.setCurrentSocialAction(pop, PopFigure.SOCIAL_ACTION.GIFT);
                    }
                    else
                    {
                        // For normal and kind pops, a greeting is a safe priority at the start of interaction
                        PopGoalHandler.setCurrentSocialAction(pop, PopFigure.SOCIAL_ACTION.GREET);
                    }
                }
                else if (highestFavour == PopFigure.FAVOUR.LIKE)
                {
                    if (temp != PopFigure.TEMPERAMENT.NASTY)
                    {
                        if (temp == PopFigure.TEMPERAMENT.KIND && !pop.getMainHandItem().isEmpty() && pop.getRandom().nextInt(4) == 0)
                        {
                            PopGoalHandler.setCurrentSocialAction(pop, PopFigure.SOCIAL_ACTION.GIFT);
                        }
                        else
                        {
                            PopGoalHandler.setCurrentSocialAction(pop, PopFigure.SOCIAL_ACTION.GREET);
                        }
                    }
                }
            }
        }
    }

    /**
     * Derives temperament from the interaction ledger. Every INTERACTION_STATS key is summed into
     * good or bad according to isGoodInteraction, which includes the BECAME_LONELY and
     * BECAME_BORED entries counted in evaluateStateAndMood.
     */
    public static void evaluateTemperament(PopFigure pop) {
        if (PopStateHandler.isIncapacitated(pop)) {return;}
        if (PopStateHandler.isInanimate(pop)) {return;}

        int totalGood = 0;
        int totalBad = 0;

        for (PopInteractionHandler.INTERACTION_STATS key : PopInteractionHandler.INTERACTION_STATS.values())
        {
            if (PopInteractionHandler.isGoodInteraction(key))
            {
                totalGood += PopInteractionHandler.getInteractionLedgerStat(pop, key);
            }
            else
            {
                totalBad += PopInteractionHandler.getInteractionLedgerStat(pop, key);
            }
        }

        int totalInteractions = totalGood + totalBad;
        int stabilizationThreshold = 20;

        // Below 20 interactions the temperament stays NORMAL. This also returns before the
        // division, so a total of zero never divides.
        if (totalInteractions < stabilizationThreshold)
        {
            PopStateHandler.setTemperament(pop, PopFigure.TEMPERAMENT.NORMAL);
            return;
        }

        double goodPercentage = (double) totalGood / totalInteractions;
        double badPercentage = (double) totalBad / totalInteractions;

        // Each share must strictly exceed 0.6. For example, 14 good and 6 bad gives 0.7 good and
        // KIND, while 12 good and 8 bad gives exactly 0.6 and stays NORMAL.
        if (badPercentage > 0.6)
        {
            PopStateHandler.setTemperament(pop, PopFigure.TEMPERAMENT.NASTY);
        }
        else if (goodPercentage > 0.6)
        {
            PopStateHandler.setTemperament(pop, PopFigure.TEMPERAMENT.KIND);
        }
        else
        {
            PopStateHandler.setTemperament(pop, PopFigure.TEMPERAMENT.NORMAL);
        }
    }

    /**
     * Chooses an item in the pop's main hand
     *
     * @param pop the pop figure entity
     *
     */
    public static void chooseMainHandItem(PopFigure pop, boolean itemAdded)
    {
        // A pop that cannot hold anything has its hand cleared outright instead of being left as
        // it was.
        if (PopStateHandler.isIncapacitated(pop) || PopStateHandler.isInanimate(pop) || PopStateHandler.hasNoArms(pop))
        {
            PopInventoryHandler.clearItemInHand(pop);
            return;
        }

        // These activities own the hand while they last, so the held item is not swapped out under
        // them.
        if (PopStateHandler.isEating(pop)) {return;}
        if (PopStateHandler.isOfferingGift(pop)) {return;}
        if (PopStateHandler.isCopying(pop)) {return;}

        ItemStack currentMainHandItem = pop.getMainHandItem();
        ItemStack mainHandStack = ItemStack.EMPTY;
        List<ItemStack> inventoryItems = new ArrayList<>();

        // Non-empty slots are copied in slot order, so the hand receives a separate stack and the
        // inventory slot keeps its own.
        for (int i = 0; i < PopInventoryHandler.getInventory(pop).getContainerSize(); i++)
        {
            ItemStack inventoryStack = PopInventoryHandler.getInventorySlot(pop, i);

            if (!inventoryStack.isEmpty())
            {
                inventoryItems.add(inventoryStack.copy());
            }
        }

        // An empty inventory leaves mainHandStack as EMPTY, which clears the hand below.
        if (!inventoryItems.isEmpty())
        {
            if (itemAdded)
            {
                // With itemAdded set, the stack from the highest-numbered occupied slot is chosen.
                mainHandStack = inventoryItems.getLast();
            }
            else
            {
                boolean copyPlayer = false;
                ItemStack playerItem = ItemStack.EMPTY;

                // The pop copies its owner only when HELPFUL and not hungry, and only if the owner
                // is in this level, in line of sight, closer than 16 blocks and holding something.
                if (PopStateHandler.getMood(pop) == PopFigure.MOOD.HELPFUL && !PopStateHandler.isHungry(pop))
                {
                    Player player = pop.ownerUUID != null ? pop.level().getPlayerByUUID(pop.ownerUUID) : null;

                    if (player != null && pop.getSensing().hasLineOfSight(player) && pop.distanceTo(player) < 16.0f)
                    {
                        playerItem = player.getMainHandItem();

                        if (!playerItem.isEmpty())
                        {
                            copyPlayer = true;
                        }
                    }
                }

                int playerItemIndex = -1;
                int favouriteItemIndex = -1;

                // The loop never breaks, so each index ends at the last matching slot.
                // playerItemIndex is used only when copyPlayer is true.
                for (int i = 0; i < inventoryItems.size(); i++)
                {
                    ItemStack itemStack = inventoryItems.get(i);

                    if (itemStack.is(playerItem.getItem()))
                    {
                        playerItemIndex = i;
                    }

                    if (itemStack.is(PopFavourHandler.getFavouriteItemItem(pop)))
                    {
                        favouriteItemIndex = i;
                    }
                }

                // The priority is the owner's matching item, then the favourite item, then a
                // uniformly random non-empty stack.
                if (copyPlayer && playerItemIndex >= 0)
                {
                    mainHandStack = inventoryItems.get(playerItemIndex);
                }
                else if (favouriteItemIndex >= 0)
                {
                    mainHandStack = inventoryItems.get(favouriteItemIndex);
                }
                else
                {
                    int randomIndex = pop.getRandom().nextInt(inventoryItems.size());
                    mainHandStack = inventoryItems.get(randomIndex);
                }
            }
        }

        pop.setItemInHand(InteractionHand.MAIN_HAND, mainHandStack);

        ItemStack newMainHandItem = pop.getMainHandItem();
        // The switch sound plays only when the item or its components changed from the stack held
        // before this call.
        if (!ItemStack.isSameItemSameComponents(currentMainHandItem, newMainHandItem))
        {
            pop.playPopSound(VELTETIASounds.POP_SWITCH_ITEM_SFX, null, null);
        }
    }

    /**
     * Nearby player search
     *
     * @param pop the pop figure entity
     *
     */
    public static boolean isNearPlayer(PopFigure pop)
    {
        // The result is cached in pop.isNearPlayer by tickBrainCounters every 20 ticks, and a
        // false result stops every other update there. The 32-block box and the 32 range must both
        // be passed.
        AABB searchBox = pop.getBoundingBox().inflate(32.0D);

        TargetingConditions targetingConditions = TargetingConditions.forNonCombat()
                .range(32.0D);

        List<Player> nearbyPlayers = pop.level().getNearbyPlayers(
                targetingConditions,
                pop,
                searchBox
        );

        // Filter the list if the vanilla method missed any spectators
        nearbyPlayers.removeIf(entity -> !entity.isAlive() || entity.isSpectator());

        // Return true if the list is not empty
        return !nearbyPlayers.isEmpty();
    }

}
