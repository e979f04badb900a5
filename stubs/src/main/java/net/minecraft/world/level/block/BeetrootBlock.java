// Stand-in for the Minecraft 1.21.1 host (net.minecraft): beetroots, a crop with four stages (AGE 0..3).
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Grows at the CropBlock rate in this stub; Minecraft's beetroots skip about a third of their
 * random ticks.
 */
public class BeetrootBlock extends CropBlock {
    public static final IntegerProperty AGE = BlockStateProperties.AGE_3;

    public BeetrootBlock(Properties properties) {
        super(properties, ResourceLocation.withDefaultNamespace("beetroot"));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AGE);
    }

    @Override
    protected IntegerProperty getAgeProperty() {
        return AGE;
    }

    @Override
    public int getMaxAge() {
        return 3;
    }
}
