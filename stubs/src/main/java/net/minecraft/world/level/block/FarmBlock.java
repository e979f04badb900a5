// Stand-in for the Minecraft 1.21.1 host (net.minecraft): farmland, where crops grow.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * No MOISTURE property here, unlike Minecraft's farmland.
 */
public class FarmBlock extends Block {
    private static final VoxelShape SHAPE = Block.box(0.0, 0.0, 0.0, 16.0, 15.0, 16.0);

    public FarmBlock(Properties properties) {
        super(properties);
    }

    // 15/16 high: what stands on farmland stands a little lower than on a full block
    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        return SHAPE;
    }
}
