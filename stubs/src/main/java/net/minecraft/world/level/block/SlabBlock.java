// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a bottom slab, half a block high (a block to sit on).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SlabBlock extends Block {
    private static final VoxelShape SHAPE = Block.box(0.0, 0.0, 0.0, 16.0, 8.0, 16.0);

    public SlabBlock(Properties properties) {
        super(properties);
    }

    // half a block high (a bottom slab), as Minecraft
    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        return SHAPE;
    }
}
