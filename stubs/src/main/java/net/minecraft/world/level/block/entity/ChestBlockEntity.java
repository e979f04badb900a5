// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a chest's 27 slots; block event 1 sets how many are looking in (lid open).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends BaseContainerBlockEntity {
    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.CHEST, pos, state, 27);
    }

    private int openCount;

    @Override
    public boolean triggerEvent(int id, int type) {
        if (id != 1) return false;
        openCount = type;
        return true;
    }
}
