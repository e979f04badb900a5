// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a block type, its states, item, name, placement and drops.
package net.minecraft.world.level.block;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;
    @Nullable
    private Item item;
    @Nullable
    private String descriptionId;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        stateDefinition = builder.create(BlockState::new);
        registerDefaultState(stateDefinition.any());
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) {
        defaultBlockState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultBlockState;
    }

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return stateDefinition;
    }

    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState();
    }

    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
    }

    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        return state;
    }

    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
            descriptionId = "block." + id.getNamespace() + "." + id.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    public MutableComponent getName() {
        return Component.translatable(getDescriptionId());
    }

    // The registered BlockItem that places this block (seeds for crops), else air.
    @Override
    public Item asItem() {
        if (item == null) {
            // Scans every registered item and caches the first match; Minecraft reads a
            // block-to-item map that is filled as each BlockItem registers. A miss is not cached,
            // so each call scans again until a match exists.
            item = BuiltInRegistries.ITEM.stream().filter(i -> i instanceof BlockItem bi && bi.getBlock() == this).findFirst().orElse(null);
        }
        return item != null ? item : BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace("air"));
    }

    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    // True when the shape covers the whole side of the block cell facing that way.
    public static boolean isFaceFull(VoxelShape shape, Direction face) {
        // Tests only the bounding box, so any shape whose bounds reach that side counts as full,
        // such as a stair's top face; Minecraft compares the exact face shape.
        if (shape.isEmpty()) return false;
        AABB b = shape.bounds();
        boolean coversX = b.minX <= 0 && b.maxX >= 1;
        boolean coversY = b.minY <= 0 && b.maxY >= 1;
        boolean coversZ = b.minZ <= 0 && b.maxZ >= 1;
        return switch (face) {
            case UP -> b.maxY >= 1 && coversX && coversZ;
            case DOWN -> b.minY <= 0 && coversX && coversZ;
            case NORTH -> b.minZ <= 0 && coversX && coversY;
            case SOUTH -> b.maxZ >= 1 && coversX && coversY;
            case WEST -> b.minX <= 0 && coversY && coversZ;
            case EAST -> b.maxX >= 1 && coversY && coversZ;
        };
    }

    // What breaking this block drops (the loot tables of this stand-in): its own item.
    protected List<ItemStack> getDrops(BlockState state, @Nullable BlockEntity blockEntity, RandomSource random) {
        Item it = asItem();
        return it == null || new ItemStack(it).isEmpty() ? List.of() : List.of(new ItemStack(it));
    }

    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, @Nullable BlockEntity blockEntity,
                                           @Nullable Entity entity, ItemStack tool) {
        // The position, entity and tool are ignored, so Silk Touch and Fortune change nothing,
        // unlike Minecraft's loot-table drops.
        return state.getBlock().getDrops(state, blockEntity, level.getRandom());
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos, @Nullable BlockEntity blockEntity,
                                     @Nullable Entity entity, ItemStack tool) {
        if (level instanceof ServerLevel serverLevel) {
            for (ItemStack stack : getDrops(state, serverLevel, pos, blockEntity, entity, tool)) popResource(level, pos, stack);
        }
    }

    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        // There is no doTileDrops game-rule check and no pickup delay on the item here, though
        // Minecraft's popResource applies both.
        if (level.isClientSide || stack.isEmpty()) return;
        RandomSource r = level.getRandom();
        double x = pos.getX() + 0.5 + (r.nextDouble() - 0.5) * 0.5;
        double y = pos.getY() + 0.25 + (r.nextDouble() - 0.5) * 0.5;
        double z = pos.getZ() + 0.5 + (r.nextDouble() - 0.5) * 0.5;
        level.addFreshEntity(new ItemEntity(level, x, y, z, stack));
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }
}
