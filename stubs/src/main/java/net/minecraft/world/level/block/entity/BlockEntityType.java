// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a kind of block entity (a registry entry).
package net.minecraft.world.level.block.entity;

import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<ChestBlockEntity> CHEST = register("chest", Builder.of(ChestBlockEntity::new, Blocks.CHEST));
    public static final BlockEntityType<BarrelBlockEntity> BARREL = register("barrel", Builder.of(BarrelBlockEntity::new, Blocks.BARREL));
    public static final BlockEntityType<JukeboxBlockEntity> JUKEBOX = register("jukebox", Builder.of(JukeboxBlockEntity::new, Blocks.JUKEBOX));

    // The stand-in's blocks make their block entities themselves (EntityBlock.newBlockEntity); dataType is Mojang's
    // DataFixer type (the mod passes null).
    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks, @Nullable Object dataType) {
    }

    private static <T extends BlockEntity> BlockEntityType<T> register(String id, Builder<T> builder) {
        return Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, id, builder.build(null));
    }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }

    public static final class Builder<T extends BlockEntity> {
        private final BlockEntitySupplier<? extends T> factory;
        private final Set<Block> validBlocks;

        private Builder(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
            this.factory = factory;
            this.validBlocks = validBlocks;
        }

        public static <T extends BlockEntity> Builder<T> of(BlockEntitySupplier<? extends T> factory, Block... validBlocks) {
            return new Builder<>(factory, Set.of(validBlocks));
        }

        /**
         * The type built here keeps neither the factory nor the valid blocks, so unlike
         * Minecraft's it can neither create a block entity nor tell which blocks it belongs to.
         */
        public BlockEntityType<T> build(@Nullable Object dataType) {
            return new BlockEntityType<>(factory, validBlocks, dataType);
        }
    }
}
