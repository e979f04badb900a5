// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a carpet, 1/16 high (a rug to sit on).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class CarpetBlock extends Block {
    private static final VoxelShape SHAPE = Block.box(0.0, 0.0, 0.0, 16.0, 1.0, 16.0);

    public CarpetBlock(Properties properties) {
        super(properties);
    }

    // 1/16 high, as Minecraft
    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        return SHAPE;
    }
}
