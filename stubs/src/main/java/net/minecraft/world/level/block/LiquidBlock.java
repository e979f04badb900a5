// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a fluid source placed as a block (water): no collision, replaceable.
package net.minecraft.world.level.block;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

public class LiquidBlock extends Block {
    protected final Fluid fluid;

    public LiquidBlock(Fluid fluid, Properties properties) {
        super(properties);
        this.fluid = fluid;
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        // Always the default state, whatever the state passed in; Minecraft's liquid block has a
        // LEVEL property and gives the fluid state matching it.
        return fluid.defaultFluidState();
    }

    @Override
    protected List<ItemStack> getDrops(BlockState state, @Nullable BlockEntity blockEntity, RandomSource random) {
        return List.of();
    }
}
