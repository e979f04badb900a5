/*
 * Defines a pathfinding mob whose behaviour lives in static handler classes. Those handlers
 * receive this entity and read or write its public fields. Most state exists twice: as a plain
 * field that handler logic reads, and as a synched entity data entry declared below and given a
 * default in defineSynchedData. On the server a field change reaches entity data through its
 * matching sync method. On the client, onSyncedDataUpdated copies each changed entry back into the
 * same field, so both sides read fields. Every tick the entity hands control to the server or
 * client tick handler, and saving and loading store the variant and owner themselves while handing
 * everything else to PopDataHandler.
 */
package com.veltetia.content.custom_entities.pops;

import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopDataHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopFavourHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopInteractionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopInventoryHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopStateHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopTickClientHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopTickServerHandler;
import com.veltetia.registry.VELTETIASounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.VariantHolder;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.registries.DeferredHolder;

import org.jetbrains.annotations.NotNull;

/**
 * Implements VariantHolder through setVariant and getVariant, which store only the numeric variant
 * id in DATA_VARIANT_ID. Unlike most entries, that id has no mirror field: getVariant decodes it
 * again on every call, so sound pitch and names always follow the current synched value.
 */
public class PopFigure extends PathfinderMob implements VariantHolder<PopFigure.PopVariant> {
    /**
     * Every accessor here is registered against PopFigure, and the synched data builder needs a
     * default for each one, which defineSynchedData supplies. Adding an accessor therefore also
     * means adding a define call there and, if the client needs a field copy, a branch in
     * onSyncedDataUpdated.
     */
    public static final EntityDataAccessor<Integer> DATA_VARIANT_ID = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.INT);
    public static final EntityDataAccessor<Boolean> DATA_INANIMATE = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.BOOLEAN);
    public static final EntityDataAccessor<String> DATA_OWNER_UUID = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.STRING);
    public static final EntityDataAccessor<String> DATA_OWNER_NAME = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.STRING);

    // traits
    public static final EntityDataAccessor<Integer> DATA_TEMPERAMENT_ID = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.INT);
    public static final EntityDataAccessor<Integer> DATA_TRAIT_ID = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.INT);
    public static final EntityDataAccessor<Integer> DATA_SOCIAL_BIAS_ID = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.INT);

    // states
    public static final EntityDataAccessor<Integer> DATA_STATE_ID = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.INT);
    public static final EntityDataAccessor<Integer> DATA_MOOD_ID = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.INT);
    public static final EntityDataAccessor<Integer> DATA_ENERGY_LEVEL = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.INT);
    public static final EntityDataAccessor<Integer> DATA_HUNGER_LEVEL = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.INT);
    public static final EntityDataAccessor<Boolean> DATA_SLEEPING = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.BOOLEAN);
    public static final EntityDataAccessor<Boolean> DATA_PASSED_OUT = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.BOOLEAN);
    public static final EntityDataAccessor<Integer> DATA_SLEEP_QUALITY_ID = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.INT);
    public static final EntityDataAccessor<Boolean> DATA_SITTING = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.BOOLEAN);
    public static final EntityDataAccessor<Boolean> DATA_FORCED_SITTING = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.BOOLEAN);
    public static final EntityDataAccessor<Boolean> DATA_SWIMMING = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.BOOLEAN);
    public static final EntityDataAccessor<Boolean> DATA_EATING = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.BOOLEAN);
    public static final EntityDataAccessor<Boolean> DATA_VOMITING = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.BOOLEAN);
    public static final EntityDataAccessor<Boolean> DATA_CRYING = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.BOOLEAN);
    public static final EntityDataAccessor<Boolean> DATA_TANTRUM = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.BOOLEAN);
    public static final EntityDataAccessor<Boolean> DATA_WANTS_UPPIES = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.BOOLEAN);
    public static final EntityDataAccessor<Boolean> DATA_IS_HURT = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.BOOLEAN);
    public static final EntityDataAccessor<Boolean> DATA_OFFERING_GIFT = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.BOOLEAN);
    public static final EntityDataAccessor<Boolean> DATA_ATTACKING = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.BOOLEAN);
    public static final EntityDataAccessor<Boolean> DATA_FLEEING = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.BOOLEAN);
    public static final EntityDataAccessor<Boolean> DATA_GREETING = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.BOOLEAN);
    public static final EntityDataAccessor<Boolean> DATA_STARING = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.BOOLEAN);
    public static final EntityDataAccessor<Boolean> DATA_GATHERING = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.BOOLEAN);
    // timers
    public static final EntityDataAccessor<Long> DATA_LAST_HURT_TIME = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.LONG);
    public static final EntityDataAccessor<Long> DATA_LAST_PET_TIME = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.LONG);
    // favourites
    public static final EntityDataAccessor<String> DATA_FAVOURITE_FOOD = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.STRING);
    public static final EntityDataAccessor<Boolean> DATA_FAVOURITE_FOOD_DISCOVERED = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.BOOLEAN);
    public static final EntityDataAccessor<String> DATA_FAVOURITE_ITEM = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.STRING);
    public static final EntityDataAccessor<Boolean> DATA_FAVOURITE_ITEM_DISCOVERED = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.BOOLEAN);
    // interaction maps
    public static final EntityDataAccessor<CompoundTag> DATA_PLAYER_FAVOUR_MAP = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.COMPOUND_TAG);
    public static final EntityDataAccessor<CompoundTag> DATA_KNOWN_PLAYER_NAMES = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.COMPOUND_TAG);
    public static final EntityDataAccessor<CompoundTag> DATA_POP_FAVOUR_MAP = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.COMPOUND_TAG);
    public static final EntityDataAccessor<CompoundTag> DATA_KNOWN_POP_NAMES = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.COMPOUND_TAG);
    public static final EntityDataAccessor<CompoundTag> DATA_INTERACTION_MAP = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.COMPOUND_TAG);
    public static final EntityDataAccessor<CompoundTag> DATA_PLAYER_SEEN_MAP = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.COMPOUND_TAG);
    // favourite player
    public static final EntityDataAccessor<String> DATA_FAVOURITE_PLAYER_UUID = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.STRING);
    public static final EntityDataAccessor<String> DATA_BEST_FRIEND_UUID = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.STRING);
    // inventory
    public static final EntityDataAccessor<CompoundTag> DATA_INVENTORY = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.COMPOUND_TAG);
    public static final EntityDataAccessor<Long> DATA_GIVE_ITEM_LAST_TICK = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.LONG);
    // current action
    public static final EntityDataAccessor<String> DATA_ACTION = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.STRING);
    public static final EntityDataAccessor<String> DATA_GOAL = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.STRING);
    // is carried
    public static final EntityDataAccessor<Boolean> DATA_IS_CARRIED = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.BOOLEAN);
    // social interactions
    public static final EntityDataAccessor<Integer> DATA_SOCIAL_ACTION_ID = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.INT);
    public static final EntityDataAccessor<String> DATA_SOCIAL_TARGET = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.STRING);
    // interaction stats
    public static final EntityDataAccessor<CompoundTag> DATA_INTERACTION_LEDGER = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.COMPOUND_TAG);
    // incapacitation
    public static final EntityDataAccessor<Boolean> DATA_INCAPACITATED = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.BOOLEAN);
    /**
     * A four-character string defaulting to "NNNN"; getMainArm reads it indirectly through
     * PopStateHandler.hasRightArm.
     */
    public static final EntityDataAccessor<String> DATA_MISSING_LIMBS = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.STRING);
    // running goals
    public static final EntityDataAccessor<CompoundTag> DATA_RUNNING_GOALS = SynchedEntityData.defineId(PopFigure.class, EntityDataSerializers.COMPOUND_TAG);

    // attributes
    public final boolean inDev = false;
    /**
     * Used both as the MOVEMENT_SPEED attribute in createAttributes and as the value returned by
     * getPopBaseSpeed, so changing it moves both.
     */
    public static final double popBaseSpeed = 0.25;

    // data fields
    // traits
    public enum TEMPERAMENT {NASTY, NORMAL, KIND}
    public enum TRAIT {HELPFUL, PLAYFUL, HAPPY, MISERABLE}

    // states
    public enum STATE {EXHAUSTED, TIRED, NORMAL, WILD}
    public enum MOOD {ANGRY, FRUSTRATED, BORED, HAPPY, PLAYFUL, HELPFUL}
    public enum SOCIAL_BIAS {NERVOUS, NEUTRAL, FRIENDLY}
    public enum SOCIAL_ACTION {NONE, ATTACK, FLEE, STARE, HUG, GREET, GIFT}
    public enum FAVOUR {HATE, DISLIKE, CAUTIOUS, INDIFFERENT, LIKE, LOVE}
    public enum SLEEP_QUALITY {NONE, FLOOR, RUG, SEAT, BED}
    /**
     * Starts at NONE and is mirrored from DATA_SLEEP_QUALITY_ID on the client.
     */
    public SLEEP_QUALITY sleepQuality = SLEEP_QUALITY.NONE;

    /**
     * Mirror fields: server-side handler code writes them and then calls the matching sync method,
     * while on the client onSyncedDataUpdated overwrites them each time the matching entry
     * arrives.
     */
    public boolean isInanimate;
    public TEMPERAMENT currentTemperament;
    public TRAIT currentTrait;
    public STATE currentState;
    public MOOD currentMood;
    /**
     * lastMood has no synched entry declared in this class, so only the side that sets it knows
     * its value.
     */
    public MOOD lastMood;
    public int currentMoodTime = 0;
    public SOCIAL_BIAS currentSocialBias;

    public int energyLevel;
    public int hungerLevel;
    /**
     * isCopying, canHearMusic and isDancing have no accessor declared in this class; canHearMusic
     * is set on the client from the jukebox checks below.
     */
    public boolean isSleeping, isPassedOut, isSitting, isForcedSitting, isSwimming, isEating, isVomiting, isCrying, isTantrum, 
                    wantsUppies, isHurt, isOfferingGift, isAttacking, isFleeing, isGreeting, isStaring, isGathering, isCarried,
                    isCopying, canHearMusic, isDancing;
    public boolean wasBored = false, wasLonely = false, isNearPlayer = false;
    public long lastHurtTime, lastPetTime;
    public String favouriteFood;
    public boolean favouriteFoodDiscovered;
    public String favouriteItem;
    public boolean favouriteItemDiscovered;
    public UUID favouritePlayerUUID;
    public UUID bestFriendUUID;
    public long giveItemLastTick;
    public String currentAction;
    public String currentGoal;
    public boolean isIncapacitated;
    public String missingLimbs;

    // timings
    public int wanderingMinTime = 10;
    public int sittingMinTime = 120;
    public int cryingMinTime = 30;
    public int tantrumMinTime = 30;
    public int wantsUppiesMinTime = 30;
    public int offerGiftMinTime = 30;
    public int offerGreetHugMinTime = 30;
    public int rememberHurtTime = 30;
    public int timeUntilBored = 1*60*60*24;
    public int timeUntilLonely = 2*60*60*24;
    public int mainHandItemSwapTime = 60;
    public int actionGoalMaxTime = 60;
    public int cuddleRegenerateTime = 10;
    public int updateEnergyAndHungerTime = 60*60;
    public int updateSocialInteractionTime = 30;
    public int timeToStarve = 60*60;
    public int loseLimbWhenHurtChance = 5;

    // counters
    public int sleepCounter = 0;
    public int sitCounter = 0;
    public int vomitCounter = 0;
    public int vomitCounterClient = 0;
    public int cryingCounter = 0;
    public int tantrumCounter = 0;
    public int cryingSoundCounter = 0;
    public int tantrumSoundCounter = 0;
    public int uppiesSoundCounter = 0;
    public int attackSoundCounter = 0;
    public int energyAndHungerCounter = 0;
    public int socialInteractionCounter = 0;
    public int starvationCounter = 0;
    public int mainHandItemSwapTickCounter = 0;

    // riding
    public boolean isDismounting = false;
    public long dismountTick = -1;
    public boolean preventRiding = false;

    // social
    public UUID currentSocialTarget = null;
    /**
     * currentSocialTarget and currentSocialAction are mirrored from DATA_SOCIAL_TARGET and
     * DATA_SOCIAL_ACTION_ID on the client; intendedGiftTarget has no synched entry here.
     */
    public SOCIAL_ACTION currentSocialAction = SOCIAL_ACTION.NONE;
    public UUID intendedGiftTarget = null;
    public long greetPlayerTime = 3600;
    public double socialInteractionRange = 16.0;
    public double socialPopInteractionRange = 8.0;
    public double socialCautionRange = 4.0;

    // interaction maps
    public Map<UUID, Integer> playerFavourMap = new HashMap<>();
    public Map<UUID, String> knownPlayerNames = new HashMap<>();
    public Map<UUID, Integer> popFavourMap = new HashMap<>();
    public Map<UUID, Integer> popTimeMap = new HashMap<>();
    public Map<UUID, String> knownPopNames = new HashMap<>();
    public Map<UUID, Long> interactionMap = new HashMap<>();
    public Map<UUID, Long> playerSeenMap = new HashMap<>();
    public Map<PopInteractionHandler.INTERACTION_STATS, Integer> interactionLedger = new HashMap<>();
    public Map<PopInteractionHandler.INTERACTION_STATS, Long> statCooldowns = new HashMap<>();

    // goals
    public List<String> runningGoals = new ArrayList<>();
    public boolean isRunningImportantGoal, isRunningMoodGoal, isRunningSocialGoal, isRunningGeneralGoal, isRunningActionGoal;
    // per-goal chance and minimum time, keyed by goal name
    public Map<String, Integer> goalChanceMap = new HashMap<>();
    public Map<String, Integer> goalTimeMap = new HashMap<>();

    // inventory
    public final SimpleContainer inventory = PopInventoryHandler.popInventory();

    // block targeting
    public Block targetBreakBlock = null;
    public BlockPos targetBreakBlockPos = null;
    public long targetBreakBlockTime = 0;
    public Block targetPlaceBlock = null;
    public long targetPlaceBlockTime = 0;
    public BlockPos targetPlaceBlockPos = null;

    // home
    public BlockPos homePosition = null;
    public int homeRadius = 16;

    // animation states
    public final AnimationState fallAsleepAnimationState = new AnimationState();
    public final AnimationState sleepAnimationState = new AnimationState();
    public final AnimationState passOutAnimationState = new AnimationState();
    public final AnimationState sitAnimationState = new AnimationState();
    public final AnimationState swimAnimationState = new AnimationState();
    public final AnimationState cryAnimationState = new AnimationState();
    public final AnimationState uppiesAnimationState = new AnimationState();
    public final AnimationState eatAnimationState = new AnimationState(); // right hand
    public final AnimationState eatLeftHandAnimationState = new AnimationState();
    public final AnimationState throwUpAnimationState = new AnimationState();
    public final AnimationState tantrumAnimationState = new AnimationState();
    public final AnimationState offerGiftAnimationState = new AnimationState(); // right hand
    public final AnimationState offerGiftLeftHandAnimationState = new AnimationState();
    public final AnimationState attackAnimationState = new AnimationState();
    public final AnimationState gatherAnimationState = new AnimationState();
    public final AnimationState hopAnimationState = new AnimationState();
    public final AnimationState deadAnimationState = new AnimationState();
    public final AnimationState danceAnimationState = new AnimationState();
    
    /**
     * Integer division by 20 truncates, so 59 ticks give 2 seconds. toIntExact throws
     * ArithmeticException if the quotient does not fit in an int.
     */
    public static int ticks2Seconds(long ticks) {
    	return Math.toIntExact(ticks / 20L);
    }
    
    /**
     * The multiplication is done in long arithmetic, so any int input fits; for example, 30
     * seconds give 600 ticks.
     */
    public static long seconds2Ticks(int seconds) {
    	return seconds * 20L;
    }

    /**
     * Runs after the superclass constructor has built the synched data. Each state is then set
     * through the handler setters so fields and entries start in step, and only setRandomTraits
     * checks which side it is on.
     */
    public PopFigure(EntityType<? extends PathfinderMob> entityType, Level level) {
        super(entityType, level);

        // set owner data to default values
        ownerName = "Unknown Player";

        // set the start values for all the data
        setRandomTraits();
        PopStateHandler.setIsIncapacitated(this, false);
        PopStateHandler.setIsInanimate(this, false);

        PopStateHandler.setTemperament(this, TEMPERAMENT.NORMAL);
        PopStateHandler.setState(this, STATE.NORMAL);
        PopStateHandler.setMood(this, MOOD.HAPPY);
        PopStateHandler.setLastMood(this, MOOD.HAPPY);
        // Energy and hunger both start at 9, the same value defineSynchedData gives their entries.
        PopStateHandler.setEnergyLevel(this, 9);
        PopStateHandler.setHungerLevel(this, 9);
        PopStateHandler.setSleeping(this, false);
        PopStateHandler.setPassedOut(this, false);
        PopStateHandler.setSleepQuality(this, SLEEP_QUALITY.NONE);
        PopStateHandler.setIsSitting(this, false);
        PopStateHandler.setIsForcedSitting(this, false);
        PopStateHandler.setIsSwimming(this, false);
        PopStateHandler.setIsEating(this, false);
        PopStateHandler.setIsVomiting(this, false);
        PopStateHandler.setIsCrying(this, false);
        PopStateHandler.setIsTantrum(this, false);
        PopStateHandler.setWantsUppies(this, false);
        PopStateHandler.setIsOfferingGift(this, false);
        PopStateHandler.setIsAttacking(this, false);
        PopStateHandler.setIsFleeing(this, false);
        PopStateHandler.setIsGreeting(this, false);
        PopStateHandler.setIsStaring(this, false);
        PopStateHandler.setIsGathering(this, false);
        PopStateHandler.setIsDancing(this, false);
        PopStateHandler.setCanHearMusic(this, false);
        PopStateHandler.setIsCarried(this, false);
        // Uses the same string as the DATA_MISSING_LIMBS default.
        PopStateHandler.setMissingLimbs(this, "NNNN");

        // favourites, goals and inventory
        PopFavourHandler.assignFavouriteFood(this);
        PopFavourHandler.assignFavouriteItem(this);
        PopGoalHandler.setCurrentAction(this, "Idle");
        PopGoalHandler.setCurrentGoal(this, "");
        PopInventoryHandler.resetGiveItemLastTick(this);
        PopGoalHandler.setCurrentSocialAction(this, SOCIAL_ACTION.NONE);
        PopGoalHandler.setCurrentSocialTarget(this, null);
        PopGoalHandler.setIsRunningMoodGoal(this, false);
        PopGoalHandler.setIsRunningSocialGoal(this, false);
        PopGoalHandler.setIsRunningGeneralGoal(this, false);
        PopGoalHandler.setIsRunningActionGoal(this, false);
        // Any entries put into these maps before this point are dropped by the reassignment.
        goalChanceMap = new HashMap<>();
        goalTimeMap = new HashMap<>();

        // Doors can be opened only when the navigation is a GroundPathNavigation; other navigation
        // types are left as they are.
        if (this.getNavigation() instanceof GroundPathNavigation groundNav) groundNav.setCanOpenDoors(true);
    }

    /**
     * Picks each value uniformly by index: with four TRAIT constants each has a chance of 1 in 4,
     * and each of the three SOCIAL_BIAS constants has 1 in 3.
     */
    private void setRandomTraits() {
        if (!this.level().isClientSide()) {
            PopStateHandler.setTrait(this, TRAIT.values()[this.getRandom().nextInt(TRAIT.values().length)]);
            PopStateHandler.setSocialBias(this, SOCIAL_BIAS.values()[this.getRandom().nextInt(SOCIAL_BIAS.values().length)]);
        }
    }

    /**
     * Starts from the monster defaults and then overrides health 20, follow range 32, step height
     * 0.7, attack damage 0.01 and knockback 0. An attribute added a second time replaces the
     * earlier value.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 20.0D)
                .add(Attributes.FOLLOW_RANGE, 32.0D)
                .add(Attributes.MOVEMENT_SPEED, popBaseSpeed)
                .add(Attributes.STEP_HEIGHT, 0.7D)
                .add(Attributes.ATTACK_DAMAGE, 0.01D)
                .add(Attributes.WATER_MOVEMENT_EFFICIENCY, 1.0D)
                .add(Attributes.ATTACK_KNOCKBACK, 0.0D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.@NotNull Builder builder) {
        // super must define the base entity entries first; every entry defined afterwards gets the
        // default that clients see until the server sends a change.
        super.defineSynchedData(builder);
        builder.define(DATA_INANIMATE, false);
        builder.define(DATA_OWNER_UUID, "");
        builder.define(DATA_OWNER_NAME, "Unknown Player");
        builder.define(DATA_VARIANT_ID, 0);
        // A client shows HAPPY and NEUTRAL here until the server's randomly rolled trait and bias
        // arrive.
        builder.define(DATA_TRAIT_ID, TRAIT.HAPPY.ordinal());
        builder.define(DATA_SOCIAL_BIAS_ID, SOCIAL_BIAS.NEUTRAL.ordinal());
        builder.define(DATA_STATE_ID, STATE.NORMAL.ordinal());
        builder.define(DATA_MOOD_ID, MOOD.HAPPY.ordinal());
        builder.define(DATA_ENERGY_LEVEL, 9);
        builder.define(DATA_HUNGER_LEVEL, 9);
        builder.define(DATA_SLEEPING, false);
        builder.define(DATA_PASSED_OUT, false);
        builder.define(DATA_SLEEP_QUALITY_ID, SLEEP_QUALITY.NONE.ordinal());
        builder.define(DATA_SITTING, false);
        builder.define(DATA_FORCED_SITTING, false);
        builder.define(DATA_SWIMMING, false);
        builder.define(DATA_EATING, false);
        builder.define(DATA_VOMITING, false);
        builder.define(DATA_CRYING, false);
        builder.define(DATA_TANTRUM, false);
        builder.define(DATA_WANTS_UPPIES, false);
        builder.define(DATA_IS_HURT, false);
        builder.define(DATA_OFFERING_GIFT, false);
        builder.define(DATA_ATTACKING, false);
        builder.define(DATA_FLEEING, false);
        builder.define(DATA_GREETING, false);
        builder.define(DATA_STARING, false);
        builder.define(DATA_GATHERING, false);
        builder.define(DATA_LAST_HURT_TIME, (long)-1);
        builder.define(DATA_LAST_PET_TIME, (long)-1);
        builder.define(DATA_FAVOURITE_FOOD, "minecraft:cooked_beef");
        builder.define(DATA_FAVOURITE_FOOD_DISCOVERED, false);
        builder.define(DATA_FAVOURITE_ITEM, "minecraft:stick");
        builder.define(DATA_FAVOURITE_ITEM_DISCOVERED, false);
        builder.define(DATA_PLAYER_FAVOUR_MAP, new CompoundTag());
        builder.define(DATA_KNOWN_PLAYER_NAMES, new CompoundTag());
        builder.define(DATA_POP_FAVOUR_MAP, new CompoundTag());
        builder.define(DATA_KNOWN_POP_NAMES, new CompoundTag());
        builder.define(DATA_INTERACTION_MAP, new CompoundTag());
        builder.define(DATA_PLAYER_SEEN_MAP, new CompoundTag());
        builder.define(DATA_FAVOURITE_PLAYER_UUID, "");
        builder.define(DATA_BEST_FRIEND_UUID, "");
        builder.define(DATA_INVENTORY, new CompoundTag());
        builder.define(DATA_GIVE_ITEM_LAST_TICK, (long)-1);
        builder.define(DATA_ACTION, "Idle");
        builder.define(DATA_GOAL, "None");
        builder.define(DATA_IS_CARRIED, false);
        builder.define(DATA_SOCIAL_ACTION_ID, 0);
        builder.define(DATA_SOCIAL_TARGET, "");
        builder.define(DATA_TEMPERAMENT_ID, TEMPERAMENT.NORMAL.ordinal());
        builder.define(DATA_INTERACTION_LEDGER, new CompoundTag());
        builder.define(DATA_INCAPACITATED, false);
        builder.define(DATA_MISSING_LIMBS, "NNNN");
        builder.define(DATA_RUNNING_GOALS, new CompoundTag());
    }

    @Override
    public void onSyncedDataUpdated(@NotNull EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);

        // client side only
        if (this.level().isClientSide()) {
            if (DATA_INANIMATE.equals(key)) this.isInanimate = this.entityData.get(DATA_INANIMATE);
            else if (DATA_INVENTORY.equals(key)) {
                CompoundTag inventoryTag = this.entityData.get(DATA_INVENTORY);
                // Contents are replaced as a whole: the container is cleared and then refilled, so
                // a slot missing from the list ends up empty.
                if (inventoryTag.contains("Inventory", Tag.TAG_LIST)) {
                    ListTag itemList = inventoryTag.getList("Inventory", Tag.TAG_COMPOUND);
                    this.inventory.clearContent();

                    for (int i = 0; i < itemList.size(); ++i) {
                        CompoundTag slotTag = itemList.getCompound(i);
                        // Masking with 255 reads the byte as unsigned, so a stored -1 becomes 255.
                        // Any slot at or beyond the container size is skipped.
                        int slot = slotTag.getByte("Slot") & 255;
                        if (slot < this.inventory.getContainerSize()) {
                            if (slotTag.contains("item")) {
                                CompoundTag itemTag = slotTag.getCompound("item");
                                // parseOptional yields an empty stack for an empty or unreadable
                                // item tag; such slots are skipped and stay empty after the clear.
                                ItemStack parsedItem = ItemStack.parseOptional(registryAccess(), itemTag);
                                if (!parsedItem.isEmpty()) {
                                    this.inventory.setItem(slot, parsedItem);
                                }
                            }
                        }
                    }
                } else this.inventory.clearContent();
            }
            else if (DATA_OWNER_UUID.equals(key)) {
                String ownerUUIDString = this.entityData.get(DATA_OWNER_UUID);
                // The empty string decodes to null; any other value must be a well-formed UUID, or
                // UUID.fromString throws.
                this.ownerUUID = ownerUUIDString.isEmpty() ? null : java.util.UUID.fromString(ownerUUIDString);
            }
            else if (DATA_OWNER_NAME.equals(key)) this.ownerName = this.entityData.get(DATA_OWNER_NAME);
            else if (DATA_TRAIT_ID.equals(key)) this.currentTrait = TRAIT.values()[this.entityData.get(DATA_TRAIT_ID)];
            else if (DATA_SOCIAL_BIAS_ID.equals(key)) this.currentSocialBias = SOCIAL_BIAS.values()[this.entityData.get(DATA_SOCIAL_BIAS_ID)];
            else if (DATA_STATE_ID.equals(key)) this.currentState = STATE.values()[this.entityData.get(DATA_STATE_ID)];
            else if (DATA_MOOD_ID.equals(key)) this.currentMood = MOOD.values()[this.entityData.get(DATA_MOOD_ID)];
            else if (DATA_ENERGY_LEVEL.equals(key)) this.energyLevel = this.entityData.get(DATA_ENERGY_LEVEL);
            else if (DATA_HUNGER_LEVEL.equals(key)) this.hungerLevel = this.entityData.get(DATA_HUNGER_LEVEL);
            else if (DATA_SLEEPING.equals(key)) this.isSleeping = this.entityData.get(DATA_SLEEPING);
            else if (DATA_PASSED_OUT.equals(key)) this.isPassedOut = this.entityData.get(DATA_PASSED_OUT);
            else if (DATA_SLEEP_QUALITY_ID.equals(key)) this.sleepQuality = SLEEP_QUALITY.values()[this.entityData.get(DATA_SLEEP_QUALITY_ID)];
            else if (DATA_SITTING.equals(key)) this.isSitting = this.entityData.get(DATA_SITTING);
            else if (DATA_FORCED_SITTING.equals(key)) this.isForcedSitting = this.entityData.get(DATA_FORCED_SITTING);
            else if (DATA_SWIMMING.equals(key)) this.isSwimming = this.entityData.get(DATA_SWIMMING);
            else if (DATA_EATING.equals(key)) this.isEating = this.entityData.get(DATA_EATING);
            else if (DATA_VOMITING.equals(key)) this.isVomiting = this.entityData.get(DATA_VOMITING);
            else if (DATA_CRYING.equals(key)) this.isCrying = this.entityData.get(DATA_CRYING);
            else if (DATA_TANTRUM.equals(key)) this.isTantrum = this.entityData.get(DATA_TANTRUM);
            else if (DATA_WANTS_UPPIES.equals(key)) this.wantsUppies = this.entityData.get(DATA_WANTS_UPPIES);
            else if (DATA_IS_HURT.equals(key)) this.isHurt = this.entityData.get(DATA_IS_HURT);
            else if (DATA_OFFERING_GIFT.equals(key)) this.isOfferingGift = this.entityData.get(DATA_OFFERING_GIFT);
            else if (DATA_ATTACKING.equals(key)) this.isAttacking = this.entityData.get(DATA_ATTACKING);
            else if (DATA_FLEEING.equals(key)) this.isFleeing = this.entityData.get(DATA_FLEEING);
            else if (DATA_GREETING.equals(key)) this.isGreeting = this.entityData.get(DATA_GREETING);
            else if (DATA_STARING.equals(key)) this.isStaring = this.entityData.get(DATA_STARING);
            else if (DATA_GATHERING.equals(key)) this.isGathering = this.entityData.get(DATA_GATHERING);
            else if (DATA_LAST_HURT_TIME.equals(key)) this.lastHurtTime = this.entityData.get(DATA_LAST_HURT_TIME);
            else if (DATA_LAST_PET_TIME.equals(key)) this.lastPetTime = this.entityData.get(DATA_LAST_PET_TIME);
            else if (DATA_FAVOURITE_FOOD.equals(key)) this.favouriteFood = this.entityData.get(DATA_FAVOURITE_FOOD);
            else if (DATA_FAVOURITE_FOOD_DISCOVERED.equals(key)) this.favouriteFoodDiscovered = this.entityData.get(DATA_FAVOURITE_FOOD_DISCOVERED);
            else if (DATA_FAVOURITE_ITEM.equals(key)) this.favouriteItem = this.entityData.get(DATA_FAVOURITE_ITEM);
            else if (DATA_FAVOURITE_ITEM_DISCOVERED.equals(key)) this.favouriteItemDiscovered = this.entityData.get(DATA_FAVOURITE_ITEM_DISCOVERED);
            else if (DATA_FAVOURITE_PLAYER_UUID.equals(key)) {
                String favouritePlayerUUIDString = this.entityData.get(DATA_FAVOURITE_PLAYER_UUID);
                this.favouritePlayerUUID = favouritePlayerUUIDString.isEmpty() ? null : java.util.UUID.fromString(favouritePlayerUUIDString);
            }
            else if (DATA_BEST_FRIEND_UUID.equals(key)) {
                String bestFriendUUIDString = this.entityData.get(DATA_BEST_FRIEND_UUID);
                this.bestFriendUUID = bestFriendUUIDString.isEmpty() ? null : java.util.UUID.fromString(bestFriendUUIDString);
            }
            else if (DATA_GIVE_ITEM_LAST_TICK.equals(key)) this.giveItemLastTick = this.entityData.get(DATA_GIVE_ITEM_LAST_TICK);
            else if (DATA_ACTION.equals(key)) this.currentAction = this.entityData.get(DATA_ACTION);
            else if (DATA_GOAL.equals(key)) this.currentGoal = this.entityData.get(DATA_GOAL);
            else if (DATA_IS_CARRIED.equals(key)) this.isCarried = this.entityData.get(DATA_IS_CARRIED);
            else if (DATA_PLAYER_FAVOUR_MAP.equals(key)) {
                CompoundTag favourTag = this.entityData.get(DATA_PLAYER_FAVOUR_MAP);
                this.playerFavourMap.clear();
                // Every key must parse as a UUID, and each value is read as an int favour score.
                for (String uuidString : favourTag.getAllKeys()) this.playerFavourMap.put(java.util.UUID.fromString(uuidString), favourTag.getInt(uuidString));
            }
            else if (DATA_KNOWN_PLAYER_NAMES.equals(key)) {
                CompoundTag namesTag = this.entityData.get(DATA_KNOWN_PLAYER_NAMES);
                this.knownPlayerNames.clear();
                for (String uuidString : namesTag.getAllKeys()) this.knownPlayerNames.put(java.util.UUID.fromString(uuidString), namesTag.getString(uuidString));
            }
            else if (DATA_POP_FAVOUR_MAP.equals(key)) {
                CompoundTag favourTag = this.entityData.get(DATA_POP_FAVOUR_MAP);
                this.popFavourMap.clear();
                for (String uuidString : favourTag.getAllKeys()) popFavourMap.put(java.util.UUID.fromString(uuidString), favourTag.getInt(uuidString));
            }
            else if (DATA_KNOWN_POP_NAMES.equals(key)) {
                CompoundTag namesTag = this.entityData.get(DATA_KNOWN_POP_NAMES);
                this.knownPopNames.clear();
                for (String uuidString : namesTag.getAllKeys()) this.knownPopNames.put(java.util.UUID.fromString(uuidString), namesTag.getString(uuidString));
            }
            else if (DATA_INTERACTION_MAP.equals(key)) {
                CompoundTag interactionTag = this.entityData.get(DATA_INTERACTION_MAP);
                this.interactionMap.clear();
                // Values are read as longs, paired with the UUID parsed from each key.
                for (String uuidString : interactionTag.getAllKeys()) this.interactionMap.put(java.util.UUID.fromString(uuidString), interactionTag.getLong(uuidString));
            }
            else if (DATA_PLAYER_SEEN_MAP.equals(key)) {
                CompoundTag seenTag = this.entityData.get(DATA_PLAYER_SEEN_MAP);
                this.playerSeenMap.clear();
                for (String uuidString : seenTag.getAllKeys()) this.playerSeenMap.put(java.util.UUID.fromString(uuidString), seenTag.getLong(uuidString));
            }
            else if (DATA_SOCIAL_ACTION_ID.equals(key)) this.currentSocialAction = SOCIAL_ACTION.values()[this.entityData.get(DATA_SOCIAL_ACTION_ID)];
            else if (DATA_SOCIAL_TARGET.equals(key)) {
                String targetUUIDString = this.entityData.get(DATA_SOCIAL_TARGET);
                // An empty target string clears the target to null instead of parsing.
                if (!targetUUIDString.isEmpty()) this.currentSocialTarget = java.util.UUID.fromString(targetUUIDString);
                else this.currentSocialTarget = null;
            }
            else if (DATA_TEMPERAMENT_ID.equals(key)) this.currentTemperament = TEMPERAMENT.values()[this.entityData.get(DATA_TEMPERAMENT_ID)];
            else if (DATA_INTERACTION_LEDGER.equals(key)) {
                CompoundTag ledgerTag = this.entityData.get(DATA_INTERACTION_LEDGER);
                this.interactionLedger.clear();
                for (String statKey : ledgerTag.getAllKeys()) {
                    // Each key must be the exact name of an INTERACTION_STATS constant, because
                    // valueOf throws IllegalArgumentException for any other string.
                    PopInteractionHandler.INTERACTION_STATS stat = PopInteractionHandler.INTERACTION_STATS.valueOf(statKey);
                    this.interactionLedger.put(stat, ledgerTag.getInt(statKey));
                }
            }
            else if (DATA_INCAPACITATED.equals(key)) this.isIncapacitated = this.entityData.get(DATA_INCAPACITATED);
            else if (DATA_MISSING_LIMBS.equals(key)) this.missingLimbs = this.entityData.get(DATA_MISSING_LIMBS);
            else if (DATA_RUNNING_GOALS.equals(key)) {
                // Only the key names become goal names; the tag's values are never read.
                this.runningGoals.clear();
                CompoundTag tag = this.entityData.get(DATA_RUNNING_GOALS);
                runningGoals.addAll(tag.getAllKeys());
            }
        }
    }

    @Override
    public void addAdditionalSaveData(@NotNull CompoundTag tag) {
        // The variant, owner name and owner UUID are written here; every other piece of state is
        // written by PopDataHandler.saveData into the same tag.
        super.addAdditionalSaveData(tag);
        // Saves the variant's own id field rather than its ordinal; readAdditionalSaveData decodes
        // it with PopVariant.byId.
        tag.putInt("Variant", this.getVariant().getId());
        tag.putString("OwnerName", this.ownerName);
        // The UUID is written only when set, and the read side checks hasUUID before using it.
        if (this.ownerUUID != null) tag.putUUID("OwnerUUID", this.ownerUUID);

        PopDataHandler.saveData(this, tag);
    }

    @Override
    public void readAdditionalSaveData(@NotNull CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // An id that matches no variant, including a missing key read as 0, decodes through byId,
        // which falls back to AZU.
        this.setVariant(PopVariant.byId(tag.getInt("Variant")));
        this.ownerName = tag.getString("OwnerName");
        // If the tag has no owner UUID, the field keeps its current value, which is null for a
        // freshly constructed pop.
        if (tag.hasUUID("OwnerUUID")) this.ownerUUID = tag.getUUID("OwnerUUID");
        // Pushes the loaded owner into synched data so clients see it; it also sets the fields
        // again with the same values.
        this.setOwnerData(this.ownerUUID, this.ownerName);

        // Runs after the owner has been restored, so the rest of the data loads onto an entity
        // that already has its owner set.
        PopDataHandler.loadData(this, tag);
    }

    public boolean canBeLeashed() { return true; }
    /**
     * While the field isSleeping is true, the pop can't be pushed and, through doPush, doesn't
     * push other entities either.
     */
    @Override public boolean isPushable() { return !this.isSleeping && super.isPushable(); }
    @Override protected void doPush(@NotNull Entity entity) { if (!this.isSleeping) super.doPush(entity); }

    public boolean shouldShowName() { return false; }
    /**
     * A custom name takes precedence; otherwise the superclass display name is used, which is
     * built from getName and therefore from the variant translation key.
     */
    @Override @NotNull public Component getDisplayName() { return this.hasCustomName() ? Objects.requireNonNull(this.getCustomName()) : super.getDisplayName(); }
    /**
     * Returning false means the pop isn't despawned for being far from players.
     */
    public boolean removeWhenFarAway(double distanceToClosestPlayer) { return false; }
    
    @Override
    protected boolean shouldDespawnInPeaceful() {
    	// The pop stays in the world when the difficulty is peaceful.
    	return false;
    }
    
    @Override
    public boolean shouldRiderSit() { return false; }

    // client
    @Nullable private BlockPos jukebox;
    /**
     * Has no effect on the server. On the client it stores the jukebox position and sets
     * canHearMusic from isPlaying.
     */
    public void setRecordPlayingNearby(BlockPos jukebox, boolean isPlaying) {
        if (this.level().isClientSide()) {
            this.jukebox = jukebox;
            PopStateHandler.setCanHearMusic(this, isPlaying);
        }
    }
    @Override
    public void aiStep() {
        // On the client, music is switched off when there is no jukebox, the pop is 3.46 blocks or
        // more from the jukebox block's centre, or the block there is no longer a jukebox. For
        // example, a pop 5 blocks away loses music on its next aiStep.
        if (
            this.level().isClientSide()
                &&
            (this.jukebox == null
                || !this.jukebox.closerToCenterThan(this.position(), 3.46)
                || !this.level().getBlockState(this.jukebox).is(Blocks.JUKEBOX)
            )
        ) {
            PopStateHandler.setCanHearMusic(this, false);
            this.jukebox = null;
        }
        // The music check runs before the superclass step, and the superclass step always runs,
        // whatever the outcome of the check.
        super.aiStep(); // This handles all the movement physics, so it must run!
    }

    // Sound effects

    @Nullable @Override
    protected SoundEvent getHurtSound(@NotNull DamageSource damageSource) {
        // The hurt and death sounds are fixed per entity type and pass through the vanilla sound
        // path, not through playPopSound.
        return VELTETIASounds.POP_HURT.get();
    }
    @Nullable @Override protected SoundEvent getDeathSound() {
        return VELTETIASounds.POP_DEATH.get();
    }

    /**
     * Gives each variant a voice pitch multiplier from 0.84 for CHOSEN up to 1.22 for LEXY. The
     * switch covers every constant without a default, so adding a variant requires a new case here
     * before the code compiles.
     */
    public float getPitch() {
        return switch (this.getVariant()) {
            case AZU -> 0.92F;
            case BEARDY -> 1.08F;
            case BLOCK -> 1.1F;
            case CHOSEN -> 0.84F;
            case DAVE -> 0.9F;
            case DEO -> 0.94F;
            case EGGS -> 0.96F;
            case FOXY -> 1.0F;
            case FROG -> 1.2F;
            case KEV -> 0.88F;
            case LEXY -> 1.22F;
            case ROFO -> 0.98F;
            case SILENT -> 1.02F;
            case STAM -> 1.06F;
            case THRO -> 1.04F;
            case VEE -> 0.86F;
        };
    }

    /**
     * Picks the volume and pitch for a pop sound and then plays it from one of three sources. The
     * pitch starts from the variant's value, and the volume starts at 1.0.
     */
    public void playPopSound(DeferredHolder<SoundEvent, SoundEvent> sound, Player player, BlockPos pos) {
        float volume = 1.0F;
        float pitch = this.getPitch();

        // Holders are compared by identity with the registered constants. The listed effect sounds
        // always play at pitch 1.0, so they sound the same for every variant.
        if (sound == VELTETIASounds.POP_RELEASE_SFX
                || sound == VELTETIASounds.POP_CAPTURE_SFX
                || sound == VELTETIASounds.POP_REVIVE_SFX
                || sound == VELTETIASounds.POP_REPAIR_SFX
                || sound == VELTETIASounds.POP_BREAK_SFX
                || sound == VELTETIASounds.POP_EAT_SPECIAL_SFX
                || sound == VELTETIASounds.POP_WRITE_SFX
                || sound == VELTETIASounds.POP_BUNDLE_SFX
                || sound == VELTETIASounds.POP_SWITCH_ITEM_SFX) {
            pitch = 1.0F;
        }

        // Each holder matches at most one of these checks, and a sound not listed keeps volume
        // 1.0. For example, POP_HAPPY on a FROG plays at volume 0.6 and pitch 1.2, while
        // POP_SWITCH_ITEM_SFX plays at volume 0.4 and pitch 1.0.
        if (sound == VELTETIASounds.POP_SWITCH_ITEM_SFX) volume = 0.4F;
        if (sound == VELTETIASounds.POP_WAKE) volume = 0.5F;
        if (sound == VELTETIASounds.POP_HAPPY) volume = 0.6F;
        if (sound == VELTETIASounds.POP_THANK) volume = 0.8F;
        if (sound == VELTETIASounds.POP_JUMP) volume = 0.5F;
        if (sound == VELTETIASounds.POP_THROW) volume = 0.6F;
        if (sound == VELTETIASounds.POP_PASS_OUT) volume = 0.5F;
        if (sound == VELTETIASounds.POP_TANTRUM) volume = 1.2F;
        if (sound == VELTETIASounds.POP_VOMIT) volume = 1.2F;

        // A player takes precedence over a position: with a player the sound is played through
        // that player, with only a position it comes from that block position in the BLOCKS
        // category, and with neither it comes from the pop itself.
        if (player != null) {
            player.playSound(sound.get(), volume, pitch);
        } else if (pos != null) {
            this.level().playSound(this, pos, sound.get(), SoundSource.BLOCKS, volume, pitch);
        } else {
            this.playSound(sound.get(), volume, pitch);
        }
    }
    
    public void playParticles(SimpleParticleType particle, int count, double spread, boolean randomPos) {
    	// Only a server level can send particles to clients, so on the client, or in a non-server
    	// level, the method does nothing.
    	if (this.level().isClientSide || !(this.level() instanceof ServerLevel level)) return;
    	
    	double x = this.getX();
    	// Particles are centred half a block above the pop's feet.
    	double y = this.getY() + 0.5;
    	double z = this.getZ();
    	double offsetX = 0.0;
    	double offsetY = 0.0;
    	double offsetZ = 0.0;
    	
    	// With randomPos the per-axis offsets are drawn once per call: x and z from -0.2 up to
    	// 0.2, and y from 0 up to 0.4. Without it all offsets stay 0.
    	if (randomPos) {
    		RandomSource random = level.getRandom();
        	offsetX = (random.nextDouble() - 0.5) * 0.4;
        	offsetY = random.nextDouble() * 0.4;
        	offsetZ = (random.nextDouble() - 0.5) * 0.4;
    	}
    	
    	// The spread argument is passed as the speed parameter of sendParticles, and count
    	// particles are sent in this one call.
    	level.sendParticles(particle, x, y, z, count, offsetX, offsetY, offsetZ, spread);
    }

    @Override
    public @NotNull Component getName() {
        // Builds the translation key from the variant name; a FROG pop, for example, uses
        // "entity.veltetia.pop_figure.frog".
        String name = this.getVariant().getVariantName();
        return Component.translatable(
                "entity.veltetia.pop_figure." + name
        );
    }

    /**
     * Each variant carries an explicit id, used for saving and syncing, and a lower-case name,
     * used for translation keys. byId matches the id field, not the ordinal.
     */
    public enum PopVariant {
        AZU(0, "azu"),
        BEARDY(1, "beardy"),
        BLOCK(2, "block"),
        CHOSEN(3, "chosen"),
        DAVE(4, "dave"),
        DEO(5, "deo"),
        EGGS(6, "eggs"),
        FOXY(7, "foxy"),
        FROG(8, "frog"),
        KEV(9, "kev"),
        LEXY(10, "lexy"),
        ROFO(11, "rofo"),
        SILENT(12, "silent"),
        STAM(13, "stam"),
        THRO(14, "thro"),
        VEE(15, "vee");

        private final int id;
        private final String variantName;

        PopVariant(int id, String variantName) {
            this.id = id;
            this.variantName = variantName;
        }
        public int getId() {
            return this.id;
        }
        public String getVariantName() {
            return this.variantName;
        }
        /**
         * Searches the constants linearly and returns the first whose id matches.
         */
        public static PopVariant byId(int id) {
            for (PopVariant variant : PopVariant.values()) {
                if (variant.getId() == id) return variant;
            }
            // Any unknown id, such as 16 or a negative one, falls back to AZU, so a bad saved or
            // synched value never yields null.
            return AZU;
        }
    }

    // Interaction

    @Override @NotNull
    protected InteractionResult mobInteract(@NotNull Player player, @NotNull InteractionHand hand) { return PopInteractionHandler.handleInteract(this, player, hand); }

    /**
     * Handles damage with custom rules: an incapacitated pop ignores every hit, and a hit that
     * would be lethal is handed to PopActionHandler.die instead of the vanilla damage path.
     */
    @Override
    public boolean hurt(@NotNull DamageSource source, float amount) {
    	// Returns false before any damage is applied, so nothing reaches super.hurt while the pop
    	// is incapacitated.
    	if (PopStateHandler.isIncapacitated(this)) return false;
    	
    	float health = this.getHealth();
    	
        // The check uses the raw amount, before any reduction super.hurt would apply. For example,
        // at 6 health a 6-point hit gives 0, which is at or below 0, so die runs and the method
        // returns false.
        if ((health - amount) <= 0) {
        	PopActionHandler.die(this, source);
        	return false;
        }
        
        // The vanilla result is passed to PopActionHandler.hurt, which decides the value returned
        // to the caller.
        boolean didDamage = super.hurt(source, amount);
        return PopActionHandler.hurt(this, source, didDamage);
    }

    @Override
    public void tick() {
        // The vanilla tick runs first, and then exactly one side handler runs: the server handler
        // when the level is a ServerLevel, and the client handler otherwise.
        super.tick();
        if (!this.level().isClientSide() && this.level() instanceof ServerLevel serverLevel) PopTickServerHandler.serverTick(this, serverLevel);
        else PopTickClientHandler.clientTick(this, this.level());
    }

    @Override
    protected void registerGoals() {
        PopGoalHandler.registerGoals(this);
    }

    // Role data

    @Override
    public void setVariant(PopVariant variant) { this.entityData.set(DATA_VARIANT_ID, variant.getId()); }
    /**
     * Decodes the id on each call through byId, so an id with no matching variant reads as AZU.
     */
    @Override
    @NotNull
    public PopVariant getVariant() { return PopVariant.byId(this.entityData.get(DATA_VARIANT_ID)); }

    /**
     * Returns the static base speed, not the current movement speed attribute.
     */
    public double getPopBaseSpeed() { return popBaseSpeed; }

    /**
     * Sets the owner fields and their synched entries together. A null UUID is synched as an empty
     * string, and a null name is synched as "Unknown Player" while the ownerName field stays null.
     */
    public void setOwnerData(java.util.UUID uuid, String name) {
        this.ownerUUID = uuid;
        if (uuid != null) this.entityData.set(DATA_OWNER_UUID, uuid.toString());
        else this.entityData.set(DATA_OWNER_UUID, "");
        this.ownerName = name;
        this.entityData.set(DATA_OWNER_NAME, name != null ? name : "Unknown Player");
    }

    /**
     * Reads synched data rather than the ownerUUID field: an empty string gives null, and any
     * other string is parsed as a UUID.
     */
    public java.util.UUID getOwnerUUID() {
        String uuidString = this.entityData.get(DATA_OWNER_UUID);
        if (uuidString.isEmpty()) return null;
        else return java.util.UUID.fromString(uuidString);
    }

    /**
     * Reads synched data, so after setOwnerData with a null name this returns "Unknown Player"
     * even though the field is null.
     */
    public String getOwnerName() { return this.entityData.get(DATA_OWNER_NAME); }

    /**
     * These fields are set directly by the constructor and by loading, and through setOwnerData.
     * On the client, onSyncedDataUpdated refreshes them.
     */
    public UUID ownerUUID;
    public String ownerName;

    /**
     * The main arm is the right one only while PopStateHandler reports a right arm; otherwise the
     * pop uses its left arm.
     */
    @Override
    @NotNull
    public HumanoidArm getMainArm() { return PopStateHandler.hasRightArm(this) ? HumanoidArm.RIGHT : HumanoidArm.LEFT; }

    /**
     * A non-null position restricts movement to homeRadius around it, and null lifts the
     * restriction.
     */
    public void setHomePosition(BlockPos pos) {
        this.homePosition = pos;
        if (pos != null) this.restrictTo(pos, this.homeRadius);
        else this.clearRestriction();
    }

    public BlockPos getHomePosition() { return this.homePosition; }

    /**
     * Returns true only while the pop rides a vehicle whose class is named
     * CarriageContraptionEntity, or rides a SeatEntity that has a matching block around it.
     */
    public boolean isWorkingForCreate() {
        if (!this.isPassenger()) return false;
        Entity vehicle = this.getVehicle();
        if (vehicle == null) return false;

        // Vehicles are matched by simple class name, so a class of either name matches whatever
        // package it is in.
        String vehicleClassName = vehicle.getClass().getSimpleName();

        if (vehicleClassName.equals("CarriageContraptionEntity")) return true;
        if (vehicleClassName.equals("SeatEntity")) {
            BlockPos seatPos = vehicle.blockPosition();
            Level level = this.level();

            // Scans the 3 by 3 by 3 cube around the seat, 27 positions including the seat's own
            // block, and returns on the first match.
            for (int x = -1; x <= 1; x++) {
                for (int y = -1; y <= 1; y++) {
                    for (int z = -1; z <= 1; z++) {
                        BlockPos checkPos = seatPos.offset(x, y, z);
                        BlockState checkState = level.getBlockState(checkPos);


                        ResourceLocation blockId = BuiltInRegistries.BLOCK.getKey(checkState.getBlock());

                        // A block counts only if its registry namespace is create and its path
                        // contains stock_keeper or stock_ticker.
                        if (blockId.getNamespace().equals("create")) {
                            String path = blockId.getPath();

                            if (path.contains("stock_keeper") || path.contains("stock_ticker")) return true;
                        }
                    }
                }
            }
        }

        return false;
    }
    
    // helper functions
    
    public void syncIsInanimate() { this.entityData.set(DATA_INANIMATE, this.isInanimate); }
    
    /**
     * Each sync method copies the current field value into its entry; a field changed on the
     * server reaches clients only after its sync method runs. Enum fields are sent as ordinals, so
     * the field must not be null when the method is called.
     */
    public void syncTemperament() { this.entityData.set(DATA_TEMPERAMENT_ID, this.currentTemperament.ordinal()); }
    
    public void syncTrait() { this.entityData.set(DATA_TRAIT_ID, this.currentTrait.ordinal()); }
    
    public void syncSocialBias() { this.entityData.set(DATA_SOCIAL_BIAS_ID, this.currentSocialBias.ordinal()); }
    
    public void syncState() { this.entityData.set(DATA_STATE_ID, this.currentState.ordinal()); }
    
    public void syncMood() { this.entityData.set(DATA_MOOD_ID, this.currentMood.ordinal()); }
    
    public void syncEnergyLevel() { this.entityData.set(DATA_ENERGY_LEVEL, this.energyLevel); }
    
    public void syncHungerLevel() { this.entityData.set(DATA_HUNGER_LEVEL, this.hungerLevel); }
    
    public void syncIsSleeping() { this.entityData.set(DATA_SLEEPING, this.isSleeping); }
    /**
     * Overrides the vanilla query to ask PopStateHandler instead of the vanilla sleeping pose, so
     * any vanilla code that checks isSleeping follows the pop's own state.
     */
    public boolean isSleeping() { return PopStateHandler.isSleeping(this); }
    
    public void syncIsPassedOut() { this.entityData.set(DATA_PASSED_OUT, this.isPassedOut); }
    
    public void syncSleepQuality() { this.entityData.set(DATA_SLEEP_QUALITY_ID, this.sleepQuality.ordinal()); }
    
    public void syncIsSitting() { this.entityData.set(DATA_SITTING, this.isSitting); }
    
    public void syncIsForcedSitting() { this.entityData.set(DATA_FORCED_SITTING, this.isForcedSitting); }
    
    public void syncIsSwimming() { this.entityData.set(DATA_SWIMMING, this.isSwimming); }
    /**
     * Like isSleeping, this replaces the vanilla swimming query with the handler's answer.
     */
    public boolean isSwimming() { return PopStateHandler.isSwimming(this); }
    
    public void syncIsEating() { this.entityData.set(DATA_EATING, this.isEating); }
    
    public void syncIsVomiting() { this.entityData.set(DATA_VOMITING, this.isVomiting); }
    
    public void syncIsCrying() { this.entityData.set(DATA_CRYING, this.isCrying); }
    
    public void syncIsTantrum() { this.entityData.set(DATA_TANTRUM, this.isTantrum); }
    
    public void syncWantsUppies() { this.entityData.set(DATA_WANTS_UPPIES, this.wantsUppies); }
    
    public void syncIsOfferingGift() { this.entityData.set(DATA_OFFERING_GIFT, this.isOfferingGift); }
    
    public void syncIsAttacking() { this.entityData.set(DATA_ATTACKING, this.isAttacking); }
    
    public void syncIsFleeing() { this.entityData.set(DATA_FLEEING, this.isFleeing); }
    
    public void syncIsGreeting() { this.entityData.set(DATA_GREETING, this.isGreeting); }
    
    public void syncIsStaring() { this.entityData.set(DATA_STARING, this.isStaring); }
    
    public void syncIsGathering() { this.entityData.set(DATA_GATHERING, this.isGathering); }
    
    public void syncIsHurt() { this.entityData.set(DATA_IS_HURT, this.isHurt); }
    
    public void syncLastHurtTime() { this.entityData.set(DATA_LAST_HURT_TIME, this.lastHurtTime); }
    
    public void syncLastPetTime() { this.entityData.set(DATA_LAST_PET_TIME, this.lastPetTime); }
    
    public void syncIsCarried() { this.entityData.set(DATA_IS_CARRIED, this.isCarried); }
    
    public void syncIsIncapacitated() { this.entityData.set(DATA_INCAPACITATED, this.isIncapacitated); }
    
    public void syncMissingLimbs() { this.entityData.set(DATA_MISSING_LIMBS, this.missingLimbs); }
    
    /**
     * The caller builds the tag, keyed by UUID strings with long values, in the form the client
     * reads.
     */
    public void syncInteractionMap(CompoundTag tag) {
    	this.entityData.set(DATA_INTERACTION_MAP, tag);
    }
    
    public void syncPlayerSeenMap(CompoundTag tag) {
    	this.entityData.set(DATA_PLAYER_SEEN_MAP, tag);
    }
    
    public void syncInteractionLedger(CompoundTag tag) {
        this.entityData.set(DATA_INTERACTION_LEDGER, tag);
    }
    
    public void syncFavouriteFood() { this.entityData.set(DATA_FAVOURITE_FOOD, this.favouriteFood); }
    
    public void syncFavouriteFoodDiscovered() { this.entityData.set(DATA_FAVOURITE_FOOD_DISCOVERED, this.favouriteFoodDiscovered); }
    
    public void syncFavouriteItem() { this.entityData.set(DATA_FAVOURITE_ITEM, this.favouriteItem); }
    
    public void syncFavouriteItemDiscovered() { this.entityData.set(DATA_FAVOURITE_ITEM_DISCOVERED, this.favouriteItemDiscovered); }
    
    public void syncPlayerFavourMap(CompoundTag tag) { this.entityData.set(DATA_PLAYER_FAVOUR_MAP, tag); }
    
    public void syncKnownPlayerNames(CompoundTag tag) { this.entityData.set(DATA_KNOWN_PLAYER_NAMES, tag); }
    
    public void syncPopFavourMap(CompoundTag tag) { this.entityData.set(DATA_POP_FAVOUR_MAP, tag); }
    
    public void syncKnownPopNames(CompoundTag tag) { this.entityData.set(DATA_KNOWN_POP_NAMES, tag); }
    
    /**
     * A null UUID is sent as an empty string, which the client turns back into null.
     */
    public void syncFavouritePlayerUUID() {
    	String uuid = "";
    	if (this.favouritePlayerUUID != null) uuid = this.favouritePlayerUUID.toString();
    	this.entityData.set(DATA_FAVOURITE_PLAYER_UUID, uuid);
    }
    
    public void syncBestFriendUUID() {
    	String uuid = "";
    	if (this.bestFriendUUID != null) uuid = this.bestFriendUUID.toString();
    	this.entityData.set(DATA_BEST_FRIEND_UUID, uuid);
    }
    
    /**
     * The caller must supply the "Inventory" list layout that onSyncedDataUpdated parses; a tag
     * without it empties the client container.
     */
    public void syncInventory(CompoundTag tag) {
    	this.entityData.set(DATA_INVENTORY, tag);
    }
    
    public void syncCurrentAction() {
    	this.entityData.set(DATA_ACTION, this.currentAction);
    }
    
    public void syncCurrentGoal() {
    	this.entityData.set(DATA_GOAL, this.currentGoal);
    }
    
    public void syncSocialAction() {
    	this.entityData.set(DATA_SOCIAL_ACTION_ID, this.currentSocialAction.ordinal());
    }
    
    /**
     * The target is sent as a string, and an empty string clears the client-side target to null.
     */
    public void syncSocialTarget(String uuid) {
    	this.entityData.set(DATA_SOCIAL_TARGET, uuid);
    }
    
    public void syncGiveItemLastTick() {
    	this.entityData.set(DATA_GIVE_ITEM_LAST_TICK, this.giveItemLastTick);
    }

    /**
     * Only the keys of the supplied tag reach the client's runningGoals list.
     */
    public void syncRunningGoals(CompoundTag tag) {
        this.entityData.set(DATA_RUNNING_GOALS, tag);
    }
}
