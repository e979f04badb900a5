// Replacement for Create (com.simibubi.create): contraption controls: a button (press count) and whether the controlled actors are disabled.
package com.simibubi.create.content.contraptions.actors.contraptionControls;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class ContraptionControlsBlockEntity extends BlockEntity {
    public boolean disabled;
    private int presses;

    public ContraptionControlsBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public void pressButton() {
        presses++;
    }

    /**
     * Create's notifyUpdate also sends the block's data to clients; this stub only marks it
     * changed and prints a line.
     */
    public void notifyUpdate() {
        setChanged();
        BlockPos p = getBlockPos();
        System.out.println("[create] contraption controls at " + p.getX() + " " + p.getY() + " " + p.getZ()
                + (disabled ? " disabled" : " enabled") + " (pressed " + presses + "x)");
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putBoolean("Disabled", disabled);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        disabled = tag.getBoolean("Disabled");
    }
}
