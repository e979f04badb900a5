// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a readable world (what MoveToBlockGoal checks targets in).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelReader extends BlockGetter {
    default boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }
}
