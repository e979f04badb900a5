// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a fluid kind (empty, water); only sources exist here.
package net.minecraft.world.level.material;

import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class Fluid {
    @Nullable
    private final ResourceLocation legacyBlock;
    private final FluidState defaultFluidState;

    public Fluid(@Nullable ResourceLocation legacyBlock) {
        this.legacyBlock = legacyBlock;
        this.defaultFluidState = new FluidState(this, legacyBlock == null ? 0 : 8);
    }

    public FluidState defaultFluidState() {
        return defaultFluidState;
    }

    public boolean isSame(Fluid fluid) {
        return fluid == this;
    }

    public boolean is(TagKey<Fluid> tag) {
        return builtInRegistryHolder().is(tag);
    }

    public Holder.Reference<Fluid> builtInRegistryHolder() {
        return BuiltInRegistries.FLUID.wrapAsHolder(this);
    }

    // The block this fluid is when placed (water -> minecraft:water), air for the empty fluid.
    protected BlockState createLegacyBlock(FluidState state) {
        return (legacyBlock == null ? Blocks.AIR : BuiltInRegistries.BLOCK.get(legacyBlock)).defaultBlockState();
    }

    @Override
    public String toString() {
        return "Fluid{" + BuiltInRegistries.FLUID.getKey(this) + "}";
    }
}
