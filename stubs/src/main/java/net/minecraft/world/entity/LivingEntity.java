// Stand-in for the Minecraft 1.21.1 host (net.minecraft): an entity with health, attributes, equipment, jumping
// (fires LivingJumpEvent), hurt/die, and travel (gravity, water buoyancy, friction).
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import org.jetbrains.annotations.Nullable;

/**
 * Stub of the living-entity base whose ticks run baseTick, tick and aiStep into travel; unlike
 * Minecraft, damage skips armour and absorption, death only sets a flag, and the default sounds
 * are silent.
 */
public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);

    private final AttributeMap attributes;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    public float xxa, yya, zza;
    protected boolean jumping;
    private int noJumpDelay;
    private float speed;
    public int hurtTime, deathTime;
    protected boolean dead;
    private float lastHurt;
    public boolean swinging;
    public int swingTime;
    private double lastTickX = Double.NaN, lastTickZ = Double.NaN;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        @SuppressWarnings("unchecked")
        AttributeSupplier supplier = DefaultAttributes.getSupplier((EntityType<? extends LivingEntity>) type);
        this.attributes = new AttributeMap(supplier != null ? supplier : allDefaults());
        setHealth(getMaxHealth());
        setYRot(random.nextFloat() * 360.0F);
        yHeadRot = getYRot();
        yBodyRot = getYRot();
    }

    private static AttributeSupplier allDefaults() {
        AttributeSupplier.Builder builder = AttributeSupplier.builder();
        Attributes.REGISTRY.stream().forEach(a -> builder.add(Attributes.REGISTRY.wrapAsHolder(a)));
        return builder.build();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH)
                .add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR)
                .add(Attributes.STEP_HEIGHT)
                .add(Attributes.JUMP_STRENGTH)
                .add(Attributes.GRAVITY)
                .add(Attributes.WATER_MOVEMENT_EFFICIENCY);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_HEALTH_ID, 1.0F);
    }

    // ---- attributes and health ----

    @Nullable
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    public float getHealth() {
        return entityData.get(DATA_HEALTH_ID);
    }

    public void setHealth(float health) {
        entityData.set(DATA_HEALTH_ID, Math.max(0.0F, Math.min(health, getMaxHealth())));
    }

    public final float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public boolean isDeadOrDying() {
        return getHealth() <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && getHealth() > 0.0F;
    }

    @Override
    protected double getDefaultGravity() {
        return getAttributeValue(Attributes.GRAVITY);
    }

    @Override
    public float maxUpStep() {
        return (float) getAttributeValue(Attributes.STEP_HEIGHT);
    }

    // ---- rotation ----

    @Override
    public float getYHeadRot() {
        return yHeadRot;
    }

    @Override
    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    @Override
    public void setYBodyRot(float yBodyRot) {
        this.yBodyRot = yBodyRot;
    }

    // ---- equipment ----

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /**
     * Always the right arm here, while in Minecraft this method is abstract and each subclass
     * decides.
     */
    public HumanoidArm getMainArm() {
        return HumanoidArm.RIGHT;
    }

    /**
     * Both arguments are ignored and nothing is sent to other players; a call also restarts a
     * swing already under way, where Minecraft lets its first half run on.
     */
    public void swing(InteractionHand hand, boolean updateSelf) {
        swinging = true;
        swingTime = 0;
    }

    // ---- ticking and movement ----

    @Override
    public void baseTick() {
        super.baseTick();
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        if (hurtTime > 0) hurtTime--;
        if (isDeadOrDying()) tickDeath();
    }

    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !level().isClientSide() && !isRemoved()) remove(RemovalReason.KILLED);
    }

    @Override
    public void tick() {
        super.tick();
        aiStep();
        if (swinging && ++swingTime >= 6) {
            swinging = false;
            swingTime = 0;
        }
        double dx = getX() - lastTickX, dz = getZ() - lastTickZ;
        lastTickX = getX();
        lastTickZ = getZ();
        if (dx * dx + dz * dz > 0.0025 && !isPassenger()) yBodyRot = turn(yBodyRot, (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F, 30.0F);
        float diff = wrapDegrees(yHeadRot - yBodyRot);
        if (Math.abs(diff) > 75.0F) yBodyRot += diff - Math.signum(diff) * 75.0F;
        for (Entity passenger : getPassengers()) positionRider(passenger);
    }

    private static float wrapDegrees(float degrees) {
        float d = degrees % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }

    private static float turn(float from, float to, float max) {
        float d = wrapDegrees(to - from);
        return from + Math.max(-max, Math.min(max, d));
    }

    public boolean isImmobile() {
        return isDeadOrDying();
    }

    public void aiStep() {
        if (noJumpDelay > 0) noJumpDelay--;
        Vec3 m = getDeltaMovement();
        setDeltaMovement(Math.abs(m.x) < 0.003 ? 0.0 : m.x, Math.abs(m.y) < 0.003 ? 0.0 : m.y, Math.abs(m.z) < 0.003 ? 0.0 : m.z);
        if (isImmobile()) {
            jumping = false;
            xxa = 0.0F;
            zza = 0.0F;
        } else if (isEffectiveAi()) {
            serverAiStep();
        }
        if (jumping) {
            double water = getFluidHeight(FluidTags.WATER);
            boolean inWater = isInWater() && water > 0.0;
            double threshold = getFluidJumpThreshold();
            if (inWater && (!onGround() || water > threshold)) {
                jumpInLiquid();
            } else if ((onGround() || inWater && water <= threshold) && noJumpDelay == 0) {
                jumpFromGround();
                noJumpDelay = 10;
            }
        } else {
            noJumpDelay = 0;
        }
        xxa *= 0.98F;
        zza *= 0.98F;
        if (isPassenger()) {
            setDeltaMovement(Vec3.ZERO);
        } else if (isControlledByLocalInstance()) {
            travel(new Vec3(xxa, yya, zza));
        }
        if (!level().isClientSide()) pushEntities();
    }

    protected void serverAiStep() {
    }

    protected void pushEntities() {
        for (Entity other : level().getEntities(this, getBoundingBox(), e -> e.isPushable() && !e.isSpectator())) {
            if (isPushable()) doPush(other);
        }
    }

    protected void doPush(Entity other) {
        other.push(this);
    }

    @Override
    public boolean isPushable() {
        return isAlive() && !isSpectator();
    }

    /** Moves by deltaMovement (plus input relative to facing), with gravity, water drag and buoyancy, and ground friction. */
    public void travel(Vec3 input) {
        double gravity = getGravity();
        if (isInWater()) {
            double efficiency = getAttributeValue(Attributes.WATER_MOVEMENT_EFFICIENCY);
            if (!onGround()) efficiency *= 0.5;
            float drag = (float) (0.8F + (0.54600006F - 0.8F) * efficiency);
            float accel = (float) (0.02F + (getSpeed() - 0.02F) * efficiency);
            double y0 = getY();
            moveRelative(accel, input);
            move(MoverType.SELF, getDeltaMovement());
            Vec3 v = getDeltaMovement().multiply(drag, 0.8F, drag);
            boolean falling = v.y <= 0.0;
            double dy = falling && Math.abs(v.y - 0.005) >= 0.003 && Math.abs(v.y - gravity / 16.0) < 0.003 ? -0.003 : v.y - gravity / 16.0;
            setDeltaMovement(v.x, dy, v.z);
            // against a bank with room above: climb out of the water
            if (horizontalCollision && isFree(v.x, dy + 0.6 - getY() + y0, v.z)) setDeltaMovement(v.x, 0.3, v.z);
        } else {
            // Ground friction is fixed at 0.6 for every block (0.6 × 0.91 = 0.546 per tick) and
            // ground acceleration is plain speed, while Minecraft reads the slipperiness of the
            // block below; lava and gliding have no branch here.
            float friction = onGround() ? 0.6F * 0.91F : 0.91F;
            moveRelative(onGround() ? getSpeed() : 0.02F, input);
            move(MoverType.SELF, getDeltaMovement());
            Vec3 v = getDeltaMovement();
            setDeltaMovement(v.x * friction, (v.y - gravity) * 0.98, v.z * friction);
        }
    }

    public float getSpeed() {
        return speed;
    }

    public void setJumping(boolean jumping) {
        this.jumping = jumping;
    }

    protected float getJumpPower() {
        return (float) getAttributeValue(Attributes.JUMP_STRENGTH);
    }

    public void jumpFromGround() {
        float power = getJumpPower();
        if (power > 1.0E-5F) {
            Vec3 v = getDeltaMovement();
            setDeltaMovement(v.x, power, v.z);
            NeoForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(this));
        }
    }

    protected void jumpInLiquid() {
        setDeltaMovement(getDeltaMovement().add(0.0, 0.04, 0.0));
    }

    public boolean isSleeping() {
        return false;
    }

    /** Called by the level when a jukebox near it starts (true) or stops (false) playing. */
    public void setRecordPlayingNearby(BlockPos jukebox, boolean playing) {
    }

    @Override
    public void stopRiding() {
        Entity old = getVehicle();
        super.stopRiding();
        if (old != null && getVehicle() == null && !level().isClientSide()) {
            dismountTo(old.getX(), old.getBoundingBox().maxY, old.getZ());
        }
    }

    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) return false;
        Vec3 from = getEyePosition(), to = other.getEyePosition();
        double dist = from.distanceTo(to);
        if (dist > 128.0) return false;
        BlockPos end = BlockPos.containing(to);
        // Rather than Minecraft's ray trace, this samples the line every quarter block: at 10
        // blocks that is 40 steps and 39 checked points, skipping the target's own block.
        int steps = (int) Math.ceil(dist / 0.25);
        for (int i = 1; i < steps; i++) {
            Vec3 at = from.lerp(to, i / (double) steps);
            BlockPos p = BlockPos.containing(at);
            BlockState state = level().getBlockState(p);
            // blocked where the line passes through a block's collision shape (a carpet or slab hides little)
            if (!p.equals(end) && state.blocksMotion() && state.getCollisionShape(level(), p).bounds().move(p).contains(at)) return false;
        }
        return true;
    }

    // ---- damage ----

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide() || isDeadOrDying()) return false;
        boolean fresh = true;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
            fresh = false;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(source, amount);
            hurtTime = 10;
        }
        Entity attacker = source.getEntity();
        if (fresh && attacker != null) {
            double dx = attacker.getX() - getX(), dz = attacker.getZ() - getZ();
            if (dx * dx + dz * dz > 1.0E-8) knockback(0.4, dx, dz);
        }
        if (isDeadOrDying()) {
            SoundEvent death = getDeathSound();
            if (death != null) playSound(death, getSoundVolume(), getVoicePitch());
            die(source);
        } else if (fresh) {
            SoundEvent hurt = getHurtSound(source);
            if (hurt != null) playSound(hurt, getSoundVolume(), getVoicePitch());
        }
        return true;
    }

    /**
     * Subtracts the raw amount, while Minecraft first lowers it by armour and absorption.
     */
    protected void actuallyHurt(DamageSource source, float amount) {
        if (!isInvulnerableTo(source)) setHealth(getHealth() - amount);
    }

    public void knockback(double strength, double dx, double dz) {
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0.0) return;
        Vec3 v = getDeltaMovement();
        Vec3 push = new Vec3(dx, 0.0, dz).normalize().scale(strength);
        setDeltaMovement(v.x / 2.0 - push.x, onGround() ? Math.min(0.4, v.y / 2.0 + strength) : v.y, v.z / 2.0 - push.z);
    }

    /**
     * Only marks the entity dead; Minecraft also drops loot, credits the killer and fires a death
     * event.
     */
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        dead = true;
    }

    @Override
    public void kill() {
        hurt(damageSources().genericKill(), Float.MAX_VALUE);
    }

    @Nullable
    protected SoundEvent getHurtSound(DamageSource source) {
        // Silent here, where Minecraft plays the generic hurt sound.
        return null;
    }

    @Nullable
    protected SoundEvent getDeathSound() {
        // Silent here, where Minecraft plays the generic death sound.
        return null;
    }

    protected float getSoundVolume() {
        return 1.0F;
    }

    public float getVoicePitch() {
        return (random.nextFloat() - random.nextFloat()) * 0.2F + 1.0F;
    }

    // ---- save and load ----

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", getHealth());
        tag.putShort("HurtTime", (short) hurtTime);
        tag.putShort("DeathTime", (short) deathTime);
        tag.put("attributes", attributes.save());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("attributes", 9)) attributes.load(tag.getList("attributes", 10));
        if (tag.contains("Health", 99)) setHealth(tag.getFloat("Health"));
        hurtTime = tag.getShort("HurtTime");
        deathTime = tag.getShort("DeathTime");
    }
}
