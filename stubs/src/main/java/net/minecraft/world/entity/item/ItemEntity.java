// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a dropped item stack lying in the world; falls, ages, and is picked up
// by a player it touches.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private static final int INFINITE_PICKUP_DELAY = 32767;
    private static final EntityDataAccessor<ItemStack> DATA_ITEM = SynchedEntityData.defineId(ItemEntity.class, EntityDataSerializers.ITEM_STACK);
    private int age;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, level.random.nextDouble() * 0.2D - 0.1D, 0.2D, level.random.nextDouble() * 0.2D - 0.1D);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.ITEM, level);
        this.setPos(x, y, z);
        this.setDeltaMovement(dx, dy, dz);
        this.setItem(stack);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_ITEM, ItemStack.EMPTY);
    }

    @Override
    public void tick() {
        if (this.getItem().isEmpty()) {
            if (!this.level().isClientSide) this.discard();
            return;
        }
        super.tick();
        if (this.pickupDelay > 0 && this.pickupDelay != INFINITE_PICKUP_DELAY) this.pickupDelay--;
        Vec3 v = this.getDeltaMovement();
        if (this.isInWater()) {
            this.setDeltaMovement(v.x * 0.99D, v.y + (v.y < 0.06D ? 5.0E-4D : 0.0D), v.z * 0.99D);
        } else {
            this.setDeltaMovement(v.x, v.y - 0.04D, v.z);
        }
        this.move(MoverType.SELF, this.getDeltaMovement());
        // Ground friction is a fixed 0.6 here; Minecraft uses the friction of the block
        // underneath, so items slide farther on ice there.
        float friction = this.onGround() ? 0.6F * 0.98F : 0.98F;
        v = this.getDeltaMovement();
        this.setDeltaMovement(v.x * friction, v.y * 0.98D, v.z * friction);
        if (this.onGround() && this.getDeltaMovement().y < 0.0D) {
            v = this.getDeltaMovement();
            this.setDeltaMovement(v.x, v.y * -0.5D, v.z);
        }
        if (this.age != -32768) this.age++;
        if (!this.level().isClientSide) {
            if (this.age >= LIFETIME) {
                this.discard();
                return;
            }
            // Pickup is driven from the item's own tick here, and stacks never merge and lava is
            // not handled; in Minecraft the player's update touches items in this same inflated
            // box.
            for (Player player : this.level().players()) {
                if (!this.isRemoved() && player.isAlive() && player.getBoundingBox().inflate(1.0D, 0.5D, 1.0D).intersects(this.getBoundingBox())) {
                    this.playerTouch(player);
                }
            }
        }
    }

    public void playerTouch(Player player) {
        if (this.level().isClientSide || this.isRemoved()) return;
        ItemStack stack = this.getItem();
        int count = stack.getCount();
        // There is no owner check here; in Minecraft an item with a set target can be picked up
        // only by that player.
        if (this.pickupDelay == 0 && player.getInventory().add(stack)) {
            this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 0.2F,
                    (this.random.nextFloat() - this.random.nextFloat()) * 1.4F + 2.0F);
            if (stack.isEmpty()) {
                this.discard();
                stack.setCount(count);
            }
        }
    }

    public ItemStack getItem() {
        return this.getEntityData().get(DATA_ITEM);
    }

    public void setItem(ItemStack stack) {
        this.getEntityData().set(DATA_ITEM, stack);
    }

    public void setDefaultPickUpDelay() {
        this.pickupDelay = 10;
    }

    public void setPickUpDelay(int ticks) {
        this.pickupDelay = ticks;
    }

    public boolean hasPickUpDelay() {
        return this.pickupDelay > 0;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putShort("Age", (short) this.age);
        tag.putShort("PickupDelay", (short) this.pickupDelay);
        if (!this.getItem().isEmpty()) tag.put("Item", this.getItem().saveOptional(this.registryAccess()));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        this.age = tag.getShort("Age");
        if (tag.contains("PickupDelay")) this.pickupDelay = tag.getShort("PickupDelay");
        this.setItem(tag.contains("Item") ? ItemStack.parseOptional(this.registryAccess(), tag.getCompound("Item")) : ItemStack.EMPTY);
        if (this.getItem().isEmpty()) this.discard();
    }
}
