// Stand-in for the Minecraft 1.21.1 host (net.minecraft): air: empty, replaceable, drops nothing.
package net.minecraft.world.level.block;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class AirBlock extends Block {
    public AirBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected List<ItemStack> getDrops(BlockState state, @Nullable BlockEntity blockEntity, RandomSource random) {
        return List.of();
    }
}
