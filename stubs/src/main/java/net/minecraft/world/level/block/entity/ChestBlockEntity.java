// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a chest's 27 slots.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends BaseContainerBlockEntity {
    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.CHEST, pos, state, 27);
    }
}
