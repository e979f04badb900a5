/*
 * Declares the mod's blocks as deferred registry entries: one pop box and sixteen pop figure
 * blocks. Each entry holds a supplier that builds the block only when the block registry fires.
 * Every block is created with fresh properties that make it break instantly and have no collision
 * box, so players walk through it and remove it with one hit. The sixteen PopBlock entries are
 * exactly the blocks that VELTETIABlockEntities lists as valid for its shared pop block entity
 * type. Any new figure block therefore has to be added to that list as well.
 */
package com.veltetia.registry;

import com.veltetia.content.custom_blocks.pop_box.PopBlock;
import com.veltetia.content.custom_blocks.pop_box.PopBox;

import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public class VELTETIABlocks {
	/**
	 * All ids below are registered under the "veltetia" namespace.
	 */
	public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("veltetia");
	
	/**
	 * The pop box uses its own PopBox class and is not tied to the pop block entity type.
	 */
	public static final DeferredBlock<Block> POP_BOX_BLOCK = BLOCKS.register("pop_box", () -> new PopBox(Block.Properties.of().instabreak().noCollission()));
	
	public static final DeferredBlock<Block> AZU_POP_BLOCK = BLOCKS.register("pop_azu", () -> new PopBlock(Block.Properties.of().instabreak().noCollission()));
	public static final DeferredBlock<Block> BEARDY_POP_BLOCK = BLOCKS.register("pop_beardy", () -> new PopBlock(Block.Properties.of().instabreak().noCollission()));
	/**
	 * Its id "pop_block" matches the block entity type's id, which is allowed because blocks and
	 * block entity types live in separate registries.
	 */
	public static final DeferredBlock<Block> BLOCK_POP_BLOCK = BLOCKS.register("pop_block", () -> new PopBlock(Block.Properties.of().instabreak().noCollission()));
	public static final DeferredBlock<Block> CHOSEN_POP_BLOCK = BLOCKS.register("pop_chosen", () -> new PopBlock(Block.Properties.of().instabreak().noCollission()));
	public static final DeferredBlock<Block> DAVE_POP_BLOCK = BLOCKS.register("pop_dave", () -> new PopBlock(Block.Properties.of().instabreak().noCollission()));
	public static final DeferredBlock<Block> DEO_POP_BLOCK = BLOCKS.register("pop_deo", () -> new PopBlock(Block.Properties.of().instabreak().noCollission()));
	public static final DeferredBlock<Block> EGGS_POP_BLOCK = BLOCKS.register("pop_eggs", () -> new PopBlock(Block.Properties.of().instabreak().noCollission()));
	public static final DeferredBlock<Block> FOXY_POP_BLOCK = BLOCKS.register("pop_foxy", () -> new PopBlock(Block.Properties.of().instabreak().noCollission()));
	public static final DeferredBlock<Block> FROG_POP_BLOCK = BLOCKS.register("pop_frog", () -> new PopBlock(Block.Properties.of().instabreak().noCollission()));
	public static final DeferredBlock<Block> KEV_POP_BLOCK = BLOCKS.register("pop_kev", () -> new PopBlock(Block.Properties.of().instabreak().noCollission()));
	public static final DeferredBlock<Block> LEXY_POP_BLOCK = BLOCKS.register("pop_lexy", () -> new PopBlock(Block.Properties.of().instabreak().noCollission()));
	public static final DeferredBlock<Block> ROFO_POP_BLOCK = BLOCKS.register("pop_rofo", () -> new PopBlock(Block.Properties.of().instabreak().noCollission()));
	public static final DeferredBlock<Block> SILENT_POP_BLOCK = BLOCKS.register("pop_silent", () -> new PopBlock(Block.Properties.of().instabreak().noCollission()));
	public static final DeferredBlock<Block> STAM_POP_BLOCK = BLOCKS.register("pop_stam", () -> new PopBlock(Block.Properties.of().instabreak().noCollission()));
	public static final DeferredBlock<Block> THRO_POP_BLOCK = BLOCKS.register("pop_thro", () -> new PopBlock(Block.Properties.of().instabreak().noCollission()));
	public static final DeferredBlock<Block> VEE_POP_BLOCK = BLOCKS.register("pop_vee", () -> new PopBlock(Block.Properties.of().instabreak().noCollission()));

	/**
	 * Call once with the mod event bus before registry events fire; the block entity registry's
	 * supplier depends on these entries being filled.
	 */
	public static void register(IEventBus modBus) { BLOCKS.register(modBus); }
}
