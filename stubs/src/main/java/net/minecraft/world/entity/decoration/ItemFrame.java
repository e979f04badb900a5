// Stand-in for the Minecraft 1.21.1 host (net.minecraft): an item frame hanging in place, showing one item.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemFrame extends Entity {
    private static final EntityDataAccessor<ItemStack> DATA_ITEM = SynchedEntityData.defineId(ItemFrame.class, EntityDataSerializers.ITEM_STACK);
    private Direction direction = Direction.SOUTH;

    public ItemFrame(EntityType<? extends ItemFrame> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_ITEM, ItemStack.EMPTY);
    }

    public ItemStack getItem() {
        return this.getEntityData().get(DATA_ITEM);
    }

    public void setItem(ItemStack stack) {
        this.getEntityData().set(DATA_ITEM, stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1));
    }

    // a player right-clicking an empty frame with an item puts one of it in
    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        // An occupied frame passes here; Minecraft's frame turns its item one step instead, and
        // this stub keeps no rotation at all.
        if (!this.getItem().isEmpty() || held.isEmpty()) return InteractionResult.PASS;
        this.setItem(held);
        if (!player.getAbilities().instabuild) held.shrink(1);
        return InteractionResult.sidedSuccess(this.level().isClientSide());
    }

    @Override
    public Direction getDirection() {
        return this.direction;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Only the item and facing are saved; Minecraft's frame also writes item rotation, drop
        // chance and its Invisible and Fixed flags.
        if (!this.getItem().isEmpty()) tag.put("Item", this.getItem().saveOptional(this.registryAccess()));
        tag.putByte("Facing", (byte) this.direction.get3DDataValue());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        this.setItem(tag.contains("Item") ? ItemStack.parseOptional(this.registryAccess(), tag.getCompound("Item")) : ItemStack.EMPTY);
        this.direction = Direction.from3DDataValue(tag.getByte("Facing"));
    }
}
