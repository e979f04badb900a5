/*
 * Registers the single block entity type shared by all the pop figure blocks, deferring
 * construction until the block registry has been filled.
 */
package com.veltetia.registry;

import com.veltetia.content.custom_blocks.pop_box.PopBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public class VELTETIABlockEntities {
	public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, "veltetia");

	/**
	 * One type named "pop_block" covers all sixteen PopBlock blocks but not the pop box. The block
	 * lookups run inside the supplier, so they are resolved only when this registry fires, after
	 * blocks exist. The null passed to build means no data-fixer type is attached.
	 */
	public static final Supplier<BlockEntityType<PopBlockEntity>> POP_BLOCK_ENTITY = BLOCK_ENTITIES.register("pop_block", () -> BlockEntityType.Builder.of(PopBlockEntity::new, VELTETIABlocks.AZU_POP_BLOCK.get(), VELTETIABlocks.BEARDY_POP_BLOCK.get(), VELTETIABlocks.BLOCK_POP_BLOCK.get(), VELTETIABlocks.CHOSEN_POP_BLOCK.get(), VELTETIABlocks.DAVE_POP_BLOCK.get(), VELTETIABlocks.DEO_POP_BLOCK.get(), VELTETIABlocks.EGGS_POP_BLOCK.get(), VELTETIABlocks.FOXY_POP_BLOCK.get(), VELTETIABlocks.FROG_POP_BLOCK.get(), VELTETIABlocks.KEV_POP_BLOCK.get(), VELTETIABlocks.LEXY_POP_BLOCK.get(), VELTETIABlocks.ROFO_POP_BLOCK.get(), VELTETIABlocks.SILENT_POP_BLOCK.get(), VELTETIABlocks.STAM_POP_BLOCK.get(), VELTETIABlocks.THRO_POP_BLOCK.get(), VELTETIABlocks.VEE_POP_BLOCK.get()).build(null));
	
	/**
	 * Must be called with the mod event bus during mod construction; otherwise POP_BLOCK_ENTITY is
	 * never populated and get fails.
	 */
	public static void register(IEventBus modBus) { BLOCK_ENTITIES.register(modBus); }
}
