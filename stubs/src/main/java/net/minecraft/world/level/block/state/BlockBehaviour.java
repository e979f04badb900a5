// Stand-in for the Minecraft 1.21.1 host (net.minecraft): what a block does (overridable hooks), its properties, and its states' shared code.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;
    protected final boolean hasCollision;
    protected final boolean isRandomlyTicking;
    protected final SoundType soundType;

    public BlockBehaviour(Properties properties) {
        this.properties = properties;
        this.hasCollision = properties.hasCollision;
        this.isRandomlyTicking = properties.isRandomlyTicking;
        this.soundType = properties.soundType;
    }

    // The codec of a block made from its properties alone; the stand-in's codecs only stand for the type (see MapCodec).
    protected static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) {
        return new MapCodec<>() {
        };
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        return InteractionResult.PASS;
    }

    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                              InteractionHand hand, BlockHitResult hitResult) {
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
    }

    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (state.hasBlockEntity() && !state.is(newState.getBlock())) level.removeBlockEntity(pos);
    }

    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        tick(state, level, pos, random);
    }

    protected boolean isRandomlyTicking(BlockState state) {
        return isRandomlyTicking;
    }

    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    protected boolean canBeReplaced(BlockState state, BlockPlaceContext context) {
        // Minecraft also refuses when the held item is this block's own item; this stub ignores
        // the context.
        return properties.replaceable;
    }

    protected SoundType getSoundType(BlockState state) {
        return soundType;
    }

    protected FluidState getFluidState(BlockState state) {
        return Fluids.EMPTY.defaultFluidState();
    }

    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        return hasCollision ? Shapes.block() : Shapes.empty();
    }

    public static class Properties {
        boolean hasCollision = true;
        boolean isRandomlyTicking;
        boolean replaceable;
        boolean isAir;
        boolean liquid;
        SoundType soundType = SoundType.STONE;

        private Properties() {
        }

        public static Properties of() {
            return new Properties();
        }

        public Properties noCollission() {
            hasCollision = false;
            return this;
        }

        public Properties instabreak() {
            return strength(0.0F);
        }

        /**
         * Both values are dropped in this stub, where Minecraft stores the destroy time and
         * explosion resistance.
         */
        public Properties strength(float destroyTime, float explosionResistance) {
            return this;
        }

        public Properties strength(float strength) {
            return strength(strength, strength);
        }

        public Properties sound(SoundType soundType) {
            this.soundType = soundType;
            return this;
        }

        public Properties randomTicks() {
            isRandomlyTicking = true;
            return this;
        }

        public Properties replaceable() {
            replaceable = true;
            return this;
        }

        public Properties air() {
            isAir = true;
            return this;
        }

        public Properties liquid() {
            liquid = true;
            return this;
        }
    }

    // The code every BlockState shares: its values, its neighbours, and the calls that go to its block.
    public abstract static class BlockStateBase {
        private final Block owner;
        private final Map<Property<?>, Comparable<?>> values;
        private final Map<Map<Property<?>, Comparable<?>>, BlockState> table;

        protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values, Map<Map<Property<?>, Comparable<?>>, BlockState> table) {
            this.owner = owner;
            this.values = values;
            this.table = table;
        }

        private BlockState self() {
            return (BlockState) this;
        }

        public Block getBlock() {
            return owner;
        }

        public boolean is(Block block) {
            return owner == block;
        }

        public boolean is(TagKey<Block> tag) {
            return BuiltInRegistries.BLOCK.isInTag(tag, owner);
        }

        public Map<Property<?>, Comparable<?>> getValues() {
            return values;
        }

        public boolean hasProperty(Property<?> property) {
            return values.containsKey(property);
        }

        public <T extends Comparable<T>> T getValue(Property<T> property) {
            Comparable<?> v = values.get(property);
            if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
            return property.getValueClass().cast(v);
        }

        public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
            if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
            if (!property.getPossibleValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
            if (values.get(property).equals(value)) return self();
            Map<Property<?>, Comparable<?>> m = new java.util.LinkedHashMap<>(values);
            m.put(property, value);
            return table.get(m);
        }

        public <T extends Comparable<T>> BlockState cycle(Property<T> property) {
            List<T> possible = property.getPossibleValues();
            int i = possible.indexOf(getValue(property));
            return setValue(property, possible.get((i + 1) % possible.size()));
        }

        public boolean isAir() {
            return owner.properties.isAir;
        }

        public boolean liquid() {
            return owner.properties.liquid;
        }

        public boolean blocksMotion() {
            return !isAir() && !liquid() && !getCollisionShape(null, BlockPos.ZERO).isEmpty();
        }

        public boolean canBeReplaced() {
            return owner.properties.replaceable;
        }

        public boolean canBeReplaced(BlockPlaceContext context) {
            return owner.canBeReplaced(self(), context);
        }

        public FluidState getFluidState() {
            return owner.getFluidState(self());
        }

        public boolean hasBlockEntity() {
            return owner instanceof EntityBlock;
        }

        public SoundType getSoundType() {
            return owner.getSoundType(self());
        }

        public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
            return owner.getCollisionShape(self(), level, pos);
        }

        public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) {
            return Block.isFaceFull(getCollisionShape(level, pos), face);
        }

        public boolean canSurvive(LevelReader level, BlockPos pos) {
            return owner.canSurvive(self(), level, pos);
        }

        public boolean isRandomlyTicking() {
            return owner.isRandomlyTicking(self());
        }

        public void tick(ServerLevel level, BlockPos pos, RandomSource random) {
            owner.tick(self(), level, pos, random);
        }

        public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) {
            owner.randomTick(self(), level, pos, random);
        }

        public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
            owner.onPlace(self(), level, pos, oldState, movedByPiston);
        }

        public void onRemove(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
            owner.onRemove(self(), level, pos, newState, movedByPiston);
        }

        public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hitResult) {
            return owner.useWithoutItem(self(), level, hitResult.getBlockPos(), player, hitResult);
        }

        // The whole right-click on this block as the server runs it: the held item first, then the empty-hand use.
        public InteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hitResult) {
            // Minecraft's BlockState.useItemOn only returns the item result; the fallback below,
            // and the skip of both when a sneaking player holds something, sit in its player
            // interaction code.
            ItemInteractionResult r = owner.useItemOn(stack, self(), level, hitResult.getBlockPos(), player, hand, hitResult);
            if (r == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                return useWithoutItem(level, player, hitResult);
            }
            return r.result();
        }

        @Override
        public String toString() {
            String s = "Block{" + BuiltInRegistries.BLOCK.getKey(owner) + "}";
            if (values.isEmpty()) return s;
            List<String> parts = new ArrayList<>();
            values.forEach((p, v) -> parts.add(p.getName() + "=" + name(p, v)));
            return s + parts.stream().collect(Collectors.joining(",", "[", "]"));
        }

        @SuppressWarnings("unchecked")
        private static <T extends Comparable<T>> String name(Property<T> p, Comparable<?> v) {
            return p.getName((T) v);
        }
    }
}
