// Replacement for Create (com.simibubi.create): the analog lever's power level, stepped up or down one at a time, saved with the block.
package com.simibubi.create.content.redstone.analogLever;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class AnalogLeverBlockEntity extends BlockEntity {
    private int state = 0;

    public AnalogLeverBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        super(type, pos, blockState);
    }

    public int getState() {
        return state;
    }

    public void changeState(boolean back) {
        state = Math.max(0, Math.min(15, state + (back ? -1 : 1)));
    }

    /**
     * Create's notifyUpdate also sends the block's data to clients; this stub only marks it
     * changed and prints the level.
     */
    public void notifyUpdate() {
        setChanged();
        BlockPos p = getBlockPos();
        System.out.println("[create] analog lever at " + p.getX() + " " + p.getY() + " " + p.getZ() + " set to " + state);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("State", state);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        state = tag.getInt("State");
    }
}
