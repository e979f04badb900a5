// Stand-in for the Minecraft 1.21.1 host (net.minecraft): any entity: position, box, movement with block collision,
// water, synced data, names, riding (fires EntityMountEvent), persistent data and save/load.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityMountEvent;
import org.jetbrains.annotations.Nullable;

public abstract class Entity implements SyncedDataHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid;
    protected final RandomSource random;
    protected final SynchedEntityData entityData;

    public double xo, zo;
    public float xRotO;
    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    private AABB bb;
    protected boolean onGround;
    public boolean horizontalCollision, verticalCollision;
    public boolean noPhysics;
    public float fallDistance;
    public int tickCount;
    public int invulnerableTime;
    protected boolean wasTouchingWater;
    private double waterHeight;
    private boolean shiftKeyDown;
    @Nullable
    private Component customName;
    @Nullable
    private CompoundTag persistentData;
    @Nullable
    private RemovalReason removalReason;
    @Nullable
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        // The random source, and through it the UUID, is seeded from the level's random, whereas
        // Minecraft creates each entity's random source independently of the level.
        this.random = RandomSource.create(level != null ? level.getRandom().nextLong() : 0L);
        long most = random.nextLong() & -61441L | 16384L;
        long least = random.nextLong() & 4611686018427387903L | Long.MIN_VALUE;
        setUUID(new UUID(most, least));
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
        setPos(0.0, 0.0, 0.0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
    }

    @Override
    public void onSyncedDataUpdated(List<SynchedEntityData.DataValue<?>> values) {
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public RegistryAccess registryAccess() {
        return level.registryAccess();
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public RandomSource getRandom() {
        return random;
    }

    // ---- ticking ----

    public void tick() {
        baseTick();
    }

    /**
     * Only bookkeeping, riders and water height are handled here; Minecraft's baseTick also deals
     * with fire, lava and portals, and positions riders through the level's passenger ticking
     * rather than here.
     */
    public void baseTick() {
        tickCount++;
        xo = getX();
        zo = getZ();
        xRotO = xRot;
        if (vehicle != null) {
            if (vehicle.isRemoved()) stopRiding();
            else vehicle.positionRider(this);
        }
        for (Entity passenger : List.copyOf(passengers)) positionRider(passenger);
        updateFluidState();
        if (invulnerableTime > 0) invulnerableTime--;
    }

    public boolean isEffectiveAi() {
        return !level.isClientSide();
    }

    /**
     * Ignores any controlling passenger, whereas Minecraft hands control to a player riding the
     * entity.
     */
    public boolean isControlledByLocalInstance() {
        return isEffectiveAi();
    }

    // ---- position, rotation, box ----

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public Vec3 position() {
        return position;
    }

    public BlockPos blockPosition() {
        return blockPosition;
    }

    // the block the entity stands on (Minecraft 1.21: just below the feet, so a carpet or slab counts)
    public BlockPos getOnPos() {
        return BlockPos.containing(getX(), getY() - 1.0E-5, getZ());
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        blockPosition = BlockPos.containing(x, y, z);
        bb = makeBoundingBox();
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    public void moveTo(double x, double y, double z) {
        moveTo(x, y, z, getYRot(), getXRot());
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        xo = x;
        zo = z;
        xRotO = xRot;
    }

    public void teleportTo(double x, double y, double z) {
        moveTo(x, y, z);
        for (Entity passenger : List.copyOf(passengers)) positionRider(passenger);
    }

    public void dismountTo(double x, double y, double z) {
        teleportTo(x, y, z);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        if (Float.isFinite(yRot)) this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        if (Float.isFinite(xRot)) this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot));
    }

    public float getYHeadRot() {
        return 0.0F;
    }

    public void setYHeadRot(float yHeadRot) {
    }

    public void setYBodyRot(float yBodyRot) {
    }

    public Direction getDirection() {
        return Direction.fromYRot(getYRot());
    }

    /**
     * Width, height and eye height come straight from the type, so pose and scale never change
     * them, unlike Minecraft, which reads the entity's current dimensions.
     */
    public float getBbWidth() {
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    protected AABB makeBoundingBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(getX() - w, getY(), getZ() - w, getX() + w, getY() + getBbHeight(), getZ() + w);
    }

    public AABB getBoundingBox() {
        return bb;
    }

    public float getEyeHeight() {
        return type.getEyeHeight();
    }

    public double getEyeY() {
        return getY() + getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(getX(), getEyeY(), getZ());
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position());
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x, dy = getY() - y, dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 pos) {
        return distanceToSqr(pos.x, pos.y, pos.z);
    }

    // ---- movement and collision ----

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        deltaMovement = new Vec3(x, y, z);
    }

    public void push(double x, double y, double z) {
        deltaMovement = deltaMovement.add(x, y, z);
    }

    public boolean onGround() {
        return onGround;
    }

    protected double getDefaultGravity() {
        return 0.0;
    }

    public final double getGravity() {
        return getDefaultGravity();
    }

    public float maxUpStep() {
        return 0.0F;
    }

    /** Adds input (relative to yRot) times speed to the motion, as Minecraft does. */
    public void moveRelative(float speed, Vec3 input) {
        double len = input.lengthSqr();
        if (len < 1.0E-7) return;
        Vec3 v = (len > 1.0 ? input.normalize() : input).scale(speed);
        double sin = Math.sin(getYRot() * Math.PI / 180.0), cos = Math.cos(getYRot() * Math.PI / 180.0);
        deltaMovement = deltaMovement.add(v.x * cos - v.z * sin, v.y, v.z * cos + v.x * sin);
    }

    /** Moves by motion, stopped by blocks that block motion (full cubes), stepping up maxUpStep() when on the ground. */
    public void move(MoverType moverType, Vec3 motion) {
        // Block effects of Minecraft's move are left out: no cobweb slowdown, block speed factor,
        // slime bounce, fall damage or stepping on blocks.
        if (noPhysics) {
            setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
            return;
        }
        Vec3 allowed = collide(motion);
        setPos(getX() + allowed.x, getY() + allowed.y, getZ() + allowed.z);
        boolean xCollision = Math.abs(motion.x - allowed.x) > 1.0E-5;
        boolean zCollision = Math.abs(motion.z - allowed.z) > 1.0E-5;
        horizontalCollision = xCollision || zCollision;
        verticalCollision = motion.y != allowed.y;
        onGround = verticalCollision && motion.y < 0.0;
        if (onGround) fallDistance = 0.0F;
        else if (allowed.y < 0.0) fallDistance -= (float) allowed.y;
        if (horizontalCollision || verticalCollision) {
            Vec3 d = deltaMovement;
            deltaMovement = new Vec3(xCollision ? 0.0 : d.x, verticalCollision ? 0.0 : d.y, zCollision ? 0.0 : d.z);
        }
    }

    private Vec3 collide(Vec3 motion) {
        AABB box = getBoundingBox();
        float step = maxUpStep();
        List<AABB> obstacles = collisionBoxes(box.expandTowards(motion).expandTowards(0.0, step, 0.0));
        Vec3 moved = collideWith(motion, box, obstacles);
        boolean horizontal = motion.x != moved.x || motion.z != moved.z;
        boolean landing = onGround || (motion.y != moved.y && motion.y < 0.0);
        if (step > 0.0F && landing && horizontal) {
            Vec3 up = collideWith(new Vec3(0.0, step, 0.0), box, obstacles);
            Vec3 across = collideWith(new Vec3(motion.x, 0.0, motion.z), box.move(up), obstacles).add(up);
            if (across.horizontalDistanceSqr() > moved.horizontalDistanceSqr() + 1.0E-7) {
                Vec3 down = collideWith(new Vec3(0.0, -across.y + Math.min(motion.y, 0.0), 0.0), box.move(across), obstacles);
                return across.add(down);
            }
        }
        return moved;
    }

    /** The bounding box moved by (dx, dy, dz) would meet no solid block and no liquid. */
    public boolean isFree(double dx, double dy, double dz) {
        AABB box = getBoundingBox().move(dx, dy, dz);
        for (AABB b : collisionBoxes(box)) if (b.intersects(box)) return false;
        for (int x = (int) Math.floor(box.minX); x <= (int) Math.floor(box.maxX); x++)
            for (int y = (int) Math.floor(box.minY); y <= (int) Math.floor(box.maxY); y++)
                for (int z = (int) Math.floor(box.minZ); z <= (int) Math.floor(box.maxZ); z++)
                    if (level.getBlockState(new BlockPos(x, y, z)).liquid()) return false;
        return true;
    }

    /**
     * Each block that blocks motion counts as the single box bounding its collision shape, whereas
     * Minecraft collides with every block's exact collision shape, collidable entities and the
     * world border.
     */
    private List<AABB> collisionBoxes(AABB area) {
        List<AABB> boxes = new ArrayList<>();
        int x0 = (int) Math.floor(area.minX - 1.0E-7), x1 = (int) Math.floor(area.maxX + 1.0E-7);
        int y0 = (int) Math.floor(area.minY - 1.0E-7) - 1, y1 = (int) Math.floor(area.maxY + 1.0E-7);
        int z0 = (int) Math.floor(area.minZ - 1.0E-7), z1 = (int) Math.floor(area.maxZ + 1.0E-7);
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (level.getBlockState(pos).blocksMotion()) boxes.add(level.getBlockState(pos).getCollisionShape(level, pos).bounds().move(pos));
                }
            }
        }
        return boxes;
    }

    private static Vec3 collideWith(Vec3 motion, AABB box, List<AABB> obstacles) {
        double dy = motion.y;
        for (AABB o : obstacles) dy = offsetY(o, box, dy);
        box = box.move(0.0, dy, 0.0);
        double dx = motion.x, dz = motion.z;
        boolean zFirst = Math.abs(dx) < Math.abs(dz);
        if (zFirst) {
            for (AABB o : obstacles) dz = offsetZ(o, box, dz);
            box = box.move(0.0, 0.0, dz);
        }
        for (AABB o : obstacles) dx = offsetX(o, box, dx);
        box = box.move(dx, 0.0, 0.0);
        if (!zFirst) {
            for (AABB o : obstacles) dz = offsetZ(o, box, dz);
        }
        return new Vec3(dx, dy, dz);
    }

    private static final double EPS = 1.0E-7;

    private static double offsetY(AABB o, AABB b, double d) {
        if (b.maxX - EPS <= o.minX || b.minX + EPS >= o.maxX || b.maxZ - EPS <= o.minZ || b.minZ + EPS >= o.maxZ) return d;
        if (d > 0.0 && b.maxY <= o.minY + EPS) return Math.min(d, o.minY - b.maxY);
        if (d < 0.0 && b.minY >= o.maxY - EPS) return Math.max(d, o.maxY - b.minY);
        return d;
    }

    private static double offsetX(AABB o, AABB b, double d) {
        if (b.maxY - EPS <= o.minY || b.minY + EPS >= o.maxY || b.maxZ - EPS <= o.minZ || b.minZ + EPS >= o.maxZ) return d;
        if (d > 0.0 && b.maxX <= o.minX + EPS) return Math.min(d, o.minX - b.maxX);
        if (d < 0.0 && b.minX >= o.maxX - EPS) return Math.max(d, o.maxX - b.minX);
        return d;
    }

    private static double offsetZ(AABB o, AABB b, double d) {
        if (b.maxX - EPS <= o.minX || b.minX + EPS >= o.maxX || b.maxY - EPS <= o.minY || b.minY + EPS >= o.maxY) return d;
        if (d > 0.0 && b.maxZ <= o.minZ + EPS) return Math.min(d, o.minZ - b.maxZ);
        if (d < 0.0 && b.minZ >= o.maxZ - EPS) return Math.max(d, o.maxZ - b.minZ);
        return d;
    }

    public boolean isPushable() {
        return false;
    }

    /** Pushes this entity and the other apart, as Minecraft does for overlapping entities. */
    public void push(Entity other) {
        // Skips the push when either entity rides anything, whereas Minecraft skips it only when
        // both ride the same vehicle.
        if (other.noPhysics || noPhysics || isPassenger() || other.isPassenger()) return;
        double dx = other.getX() - getX(), dz = other.getZ() - getZ();
        double d = Math.max(Math.abs(dx), Math.abs(dz));
        if (d >= 0.01) {
            d = Math.sqrt(d);
            dx /= d;
            dz /= d;
            double scale = Math.min(1.0, 1.0 / d) * 0.05;
            dx *= scale;
            dz *= scale;
            if (!isVehicle() && isPushable()) push(-dx, 0.0, -dz);
            if (!other.isVehicle() && other.isPushable()) other.push(dx, 0.0, dz);
        }
    }

    // ---- water ----

    private void updateFluidState() {
        // Records water height only: currents do not push the entity and lava is not tracked,
        // unlike Minecraft, which applies flow pushing for both fluids.
        AABB box = getBoundingBox().deflate(0.001);
        double height = 0.0;
        for (int x = (int) Math.floor(box.minX); x <= (int) Math.floor(box.maxX); x++) {
            for (int y = (int) Math.floor(box.minY); y <= (int) Math.floor(box.maxY); y++) {
                for (int z = (int) Math.floor(box.minZ); z <= (int) Math.floor(box.maxZ); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    FluidState fluid = level.getFluidState(pos);
                    if (!fluid.isEmpty() && fluid.is(FluidTags.WATER)) {
                        double top = y + fluid.getHeight(level, pos);
                        if (top >= box.minY) height = Math.max(height, top - box.minY);
                    }
                }
            }
        }
        waterHeight = height;
        wasTouchingWater = height > 0.0;
        if (wasTouchingWater) fallDistance = 0.0F;
    }

    public boolean isInWater() {
        return wasTouchingWater;
    }

    /**
     * Any fluid tag but water gives 0 here, even when the entity is in lava.
     */
    public double getFluidHeight(TagKey<Fluid> fluid) {
        return fluid == FluidTags.WATER || fluid.equals(FluidTags.WATER) ? waterHeight : 0.0;
    }

    public double getFluidJumpThreshold() {
        return getEyeHeight() < 0.4 ? 0.0 : 0.4;
    }

    public boolean isSwimming() {
        return false;
    }

    // ---- flags ----

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        shiftKeyDown = down;
    }

    /**
     * Follows the shift key, whereas Minecraft's isCrouching checks for the crouching pose.
     */
    public boolean isCrouching() {
        return isShiftKeyDown();
    }

    /**
     * Always false here; Minecraft reads the invisible flag from synced data, and its isSwimming
     * and shouldShowName likewise read synced state.
     */
    public boolean isInvisible() {
        return false;
    }

    /**
     * Only removal makes an entity invulnerable here; Minecraft also honours the invulnerable
     * flag, fire immunity and fall damage immunity.
     */
    public boolean isInvulnerableTo(DamageSource source) {
        return isRemoved();
    }

    public boolean isSpectator() {
        return false;
    }

    // ---- names ----

    public Component getName() {
        Component name = getCustomName();
        return name != null ? name : getTypeName();
    }

    protected Component getTypeName() {
        return type.getDescription();
    }

    public Component getDisplayName() {
        return getName();
    }

    @Nullable
    public Component getCustomName() {
        return customName;
    }

    public void setCustomName(@Nullable Component name) {
        customName = name;
    }

    public boolean hasCustomName() {
        return customName != null;
    }

    public boolean shouldShowName() {
        return false;
    }

    // ---- sounds and drops ----

    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    /**
     * Plays even for a silent entity; Minecraft skips the sound when the entity is silent.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) {
        level.playSound((Player) null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }

    @Nullable
    public ItemEntity spawnAtLocation(ItemStack stack) {
        return spawnAtLocation(stack, 0.0F);
    }

    @Nullable
    public ItemEntity spawnAtLocation(ItemStack stack, float offsetY) {
        if (stack.isEmpty() || level.isClientSide()) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY() + offsetY, getZ(), stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
        return item;
    }

    // ---- damage and removal ----

    public boolean hurt(DamageSource source, float amount) {
        // Returns true for any damage it is not invulnerable to, whereas Minecraft's base
        // Entity.hurt marks the entity hurt and returns false.
        return !isInvulnerableTo(source);
    }

    public void kill() {
        remove(RemovalReason.KILLED);
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public void remove(RemovalReason reason) {
        setRemoved(reason);
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void setRemoved(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        if (reason.shouldDestroy()) {
            stopRiding();
            ejectPassengers();
        }
    }

    // ---- interaction ----

    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // ---- riding ----

    public boolean startRiding(Entity vehicle, boolean force) {
        if (vehicle == this.vehicle || vehicle == this) return false;
        for (Entity v = vehicle; v != null; v = v.vehicle) {
            if (v == this) return false;
        }
        if (!force && (!canRide(vehicle) || !vehicle.canAddPassenger(this))) return false;
        if (NeoForge.EVENT_BUS.post(new EntityMountEvent(this, vehicle, level, true)).isCanceled()) return false;
        if (isPassenger()) stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        vehicle.positionRider(this);
        return true;
    }

    /**
     * No boarding cooldown is checked, unlike Minecraft, which refuses to mount while the entity's
     * boarding cooldown is running.
     */
    protected boolean canRide(Entity vehicle) {
        return !isShiftKeyDown();
    }

    protected boolean canAddPassenger(Entity passenger) {
        return passengers.isEmpty();
    }

    public void stopRiding() {
        removeVehicle();
    }

    public void removeVehicle() {
        if (vehicle != null) {
            Entity old = vehicle;
            if (NeoForge.EVENT_BUS.post(new EntityMountEvent(this, old, level, false)).isCanceled()) return;
            vehicle = null;
            old.passengers.remove(this);
        }
    }

    public void ejectPassengers() {
        for (Entity passenger : List.copyOf(passengers)) passenger.stopRiding();
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public boolean isVehicle() {
        return !passengers.isEmpty();
    }

    @Nullable
    public Entity getVehicle() {
        return vehicle;
    }

    public List<Entity> getPassengers() {
        return List.copyOf(passengers);
    }

    public boolean hasPassenger(Entity entity) {
        return passengers.contains(entity);
    }

    /**
     * Seats the rider at the top of the box plus the type's riding offset, whereas Minecraft uses
     * the vehicle's and passenger's attachment points.
     */
    public void positionRider(Entity passenger) {
        if (!hasPassenger(passenger)) return;
        passenger.setPos(getX(), getY() + getBbHeight() + passenger.getType().getRidingOffset(), getZ());
    }

    /** NeoForge: whether a rider of this entity is drawn sitting. */
    public boolean shouldRiderSit() {
        return true;
    }

    // ---- save and load ----

    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.put("Pos", doubles(getX(), getY(), getZ()));
        tag.put("Motion", doubles(deltaMovement.x, deltaMovement.y, deltaMovement.z));
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.valueOf(getYRot()));
        rotation.add(FloatTag.valueOf(getXRot()));
        tag.put("Rotation", rotation);
        tag.putFloat("FallDistance", fallDistance);
        tag.putBoolean("OnGround", onGround);
        tag.putUUID("UUID", uuid);
        // The name is stored as plain text and reloaded as a literal, whereas Minecraft stores a
        // serialized component that keeps styles and translations; Minecraft also saves fire, air
        // and passengers.
        if (customName != null) tag.putString("CustomName", customName.getString());
        if (persistentData != null) tag.put("NeoForgeData", persistentData.copy());
        addAdditionalSaveData(tag);
        return tag;
    }

    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double v : values) list.add(DoubleTag.valueOf(v));
        return list;
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", 6);
        ListTag motion = tag.getList("Motion", 6);
        ListTag rotation = tag.getList("Rotation", 5);
        if (motion.size() == 3) setDeltaMovement(motion.getDouble(0), motion.getDouble(1), motion.getDouble(2));
        if (pos.size() == 3) setPos(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2));
        if (rotation.size() == 2) {
            setYRot(rotation.getFloat(0));
            setXRot(rotation.getFloat(1));
        }
        xo = getX();
        zo = getZ();
        xRotO = getXRot();
        setYHeadRot(getYRot());
        setYBodyRot(getYRot());
        fallDistance = tag.getFloat("FallDistance");
        onGround = tag.getBoolean("OnGround");
        if (tag.hasUUID("UUID")) setUUID(tag.getUUID("UUID"));
        customName = tag.contains("CustomName", 8) ? Component.literal(tag.getString("CustomName")) : null;
        if (tag.contains("NeoForgeData", 10)) persistentData = tag.getCompound("NeoForgeData").copy();
        readAdditionalSaveData(tag);
    }

    public boolean is(Entity entity) {
        return this == entity;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Entity e && e.id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "%s['%s'/%d, x=%.2f, y=%.2f, z=%.2f]", getClass().getSimpleName(),
                getName().getString(), id, getX(), getY(), getZ());
    }

    public enum RemovalReason {
        KILLED(true),
        DISCARDED(true),
        UNLOADED_TO_CHUNK(false),
        UNLOADED_WITH_PLAYER(false),
        CHANGED_DIMENSION(false);

        private final boolean destroy;

        RemovalReason(boolean destroy) {
            this.destroy = destroy;
        }

        public boolean shouldDestroy() {
            return destroy;
        }
    }
}
