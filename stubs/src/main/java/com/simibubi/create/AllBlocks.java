// Replacement for Create (com.simibubi.create): Create's blocks the Pops use and their block entity types, registered as create:<name> at class init.
package com.simibubi.create;

import com.simibubi.create.content.contraptions.actors.contraptionControls.ContraptionControlsBlock;
import com.simibubi.create.content.contraptions.actors.contraptionControls.ContraptionControlsBlockEntity;
import com.simibubi.create.content.redstone.analogLever.AnalogLeverBlock;
import com.simibubi.create.content.redstone.analogLever.AnalogLeverBlockEntity;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class AllBlocks {
    /**
     * Holds the block itself, whereas Create's field is a Registrate BlockEntry whose block is
     * read through get().
     */
    public static final AnalogLeverBlock ANALOG_LEVER = Registry.register(BuiltInRegistries.BLOCK, id("analog_lever"),
            new AnalogLeverBlock(Block.Properties.of().noCollission()));
    public static final ContraptionControlsBlock CONTRAPTION_CONTROLS = Registry.register(BuiltInRegistries.BLOCK, id("contraption_controls"),
            new ContraptionControlsBlock(Block.Properties.of()));

    /**
     * In Create the block entity types live in AllBlockEntityTypes as Registrate entries, not in
     * AllBlocks.
     */
    public static final BlockEntityType<AnalogLeverBlockEntity> ANALOG_LEVER_BE = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE,
            id("analog_lever"), BlockEntityType.Builder.<AnalogLeverBlockEntity>of((pos, state) -> new AnalogLeverBlockEntity(AllBlocks.ANALOG_LEVER_BE, pos, state), ANALOG_LEVER).build(null));
    public static final BlockEntityType<ContraptionControlsBlockEntity> CONTRAPTION_CONTROLS_BE = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE,
            id("contraption_controls"), BlockEntityType.Builder.<ContraptionControlsBlockEntity>of((pos, state) -> new ContraptionControlsBlockEntity(AllBlocks.CONTRAPTION_CONTROLS_BE, pos, state), CONTRAPTION_CONTROLS).build(null));

    private static ResourceLocation id(String name) {
        return ResourceLocation.fromNamespaceAndPath("create", name);
    }
}
