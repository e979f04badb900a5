// Replacement for Create (com.simibubi.create): the analog lever block; its power level (0-15) lives in its block entity.
package com.simibubi.create.content.redstone.analogLever;

import com.simibubi.create.AllBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Extends Block directly, unlike Create's face-attached lever: it has no facing, emits no redstone
 * signal and takes no clicks.
 */
public class AnalogLeverBlock extends Block implements EntityBlock {
    public AnalogLeverBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AnalogLeverBlockEntity(AllBlocks.ANALOG_LEVER_BE, pos, state);
    }

    public AnalogLeverBlockEntity getBlockEntity(BlockGetter level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof AnalogLeverBlockEntity be ? be : null;
    }
}
