// Stand-in for the Minecraft 1.21.1 host (net.minecraft): the fluid in a block position and how much of it.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    private final Fluid fluid;
    private final int amount;

    FluidState(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public Fluid getType() {
        return fluid;
    }

    public boolean isEmpty() {
        return amount == 0;
    }

    public boolean is(TagKey<Fluid> tag) {
        return fluid.is(tag);
    }

    // Height of the fluid surface inside its block (a source fills 8/9, a full column above makes it 1).
    public float getOwnHeight() {
        return amount / 9.0F;
    }

    public float getHeight(BlockGetter level, BlockPos pos) {
        return fluid.isSame(level.getFluidState(pos.above()).getType()) && !isEmpty() ? 1.0F : getOwnHeight();
    }

    public BlockState createLegacyBlock() {
        return fluid.createLegacyBlock(this);
    }

    @Override
    public String toString() {
        return fluid + "[" + amount + "]";
    }
}
