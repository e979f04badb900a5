// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a crop on farmland growing through AGE on random ticks (wheat; carrots, potatoes).
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CropBlock extends Block {
    public static final IntegerProperty AGE = BlockStateProperties.AGE_7;
    @Nullable
    private final ResourceLocation produce;

    // Wheat: ripe, it drops wheat and seeds.
    public CropBlock(Properties properties) {
        this(properties, ResourceLocation.withDefaultNamespace("wheat"));
    }

    // produce: the harvest item beside the seeds, or null when the seed item is the harvest (carrots, potatoes).
    protected CropBlock(Properties properties, @Nullable ResourceLocation produce) {
        super(properties);
        this.produce = produce;
        registerDefaultState(stateDefinition.any().setValue(getAgeProperty(), 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AGE);
    }

    protected IntegerProperty getAgeProperty() {
        return AGE;
    }

    public int getMaxAge() {
        return 7;
    }

    public int getAge(BlockState state) {
        return state.getValue(getAgeProperty());
    }

    public BlockState getStateForAge(int age) {
        return defaultBlockState().setValue(getAgeProperty(), age);
    }

    public final boolean isMaxAge(BlockState state) {
        return getAge(state) >= getMaxAge();
    }

    protected ItemLike getBaseSeedId() {
        return asItem();
    }

    @Override
    protected boolean isRandomlyTicking(BlockState state) {
        return !isMaxAge(state);
    }

    // One growth stage now and then (Minecraft's chance on moist farmland).
    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // No light or neighbour check here; Minecraft needs light level 9 or more and scales the
        // chance by farmland moisture and nearby crops.
        if (!isMaxAge(state) && random.nextInt(6) == 0) level.setBlock(pos, getStateForAge(getAge(state) + 1), 2);
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // Farmland below is the only test; Minecraft also needs enough light or an open sky.
        return level.getBlockState(pos.below()).getBlock() instanceof FarmBlock;
    }

    @Override
    protected List<ItemStack> getDrops(BlockState state, @Nullable BlockEntity blockEntity, RandomSource random) {
        List<ItemStack> drops = new ArrayList<>();
        Item seeds = getBaseSeedId().asItem();
        int seedCount = 1;
        if (isMaxAge(state)) {
            // No Fortune bonus applies, since the tool never reaches this method.
            for (int i = 0; i < 3; i++) if (random.nextInt(15) < 8) seedCount++;
            Item harvest = produce != null ? BuiltInRegistries.ITEM.get(produce) : null;
            if (harvest != null) drops.add(new ItemStack(harvest));
        }
        ItemStack seedStack = new ItemStack(seeds, seedCount);
        if (!seedStack.isEmpty()) drops.add(seedStack);
        return drops;
    }
}
