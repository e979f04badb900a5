/*
 * Declares every item of the mod in one deferred register: a spawn egg for the pop entity, a plain
 * block item for the pop box, raw and finished arm and leg items, and one PopBlockItem per pop
 * block variant. Block-backed items fetch their block inside the supplier, so the blocks must be
 * registered by the time items are created. register() must be handed the mod event bus.
 */
package com.veltetia.registry;

import com.veltetia.content.custom_items.PopBlockItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class VELTETIAItems {


    /**
     * createItems gives the item helpers registerItem, which builds the Item.Properties itself and
     * passes them to the factory.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("veltetia");

    /**
     * DeferredSpawnEggItem takes the entity holder rather than a resolved type, so the egg can be
     * created before POP_FIGURE is resolved. The two hex values are the egg's base and spot
     * colours.
     */
    public static final DeferredItem<DeferredSpawnEggItem> POP_FIGURE_SPAWN_EGG = ITEMS.registerItem("pop_figure_spawn_egg",
            properties -> new DeferredSpawnEggItem(VELTETIAEntities.POP_FIGURE, 0x5EC359,0xC773C6, properties));

    /**
     * Uses a plain BlockItem, unlike the pop variants below, and builds its own Item.Properties
     * instead of using the ones registerItem would supply.
     */
    public static final DeferredItem<BlockItem> POP_BOX_ITEM = ITEMS.register("pop_box",
            ()-> new BlockItem(VELTETIABlocks.POP_BOX_BLOCK.get(), new Item.Properties()));

    /**
     * Each part has an unprocessed and a finished item, registered as plain Item instances with no
     * custom behaviour.
     */
    public static final DeferredItem<Item> POP_UNPROCESSED_ARM_ITEM = ITEMS.registerItem("unprocessed_pop_arm", Item::new);
    public static final DeferredItem<Item> POP_ARM_ITEM = ITEMS.registerItem("pop_arm", Item::new);

    public static final DeferredItem<Item> POP_UNPROCESSED_LEG_ITEM = ITEMS.registerItem("unprocessed_pop_leg", Item::new);
    public static final DeferredItem<Item> POP_LEG_ITEM = ITEMS.registerItem("pop_leg", Item::new);

    /**
     * Each pop variant pairs a registry name "pop_<variant>" with its own block. All use
     * PopBlockItem but are typed as BlockItem, so callers see only the BlockItem API.
     */
    public static final DeferredItem<BlockItem> AZU_POP_ITEM = ITEMS.register("pop_azu",
            ()-> new PopBlockItem(VELTETIABlocks.AZU_POP_BLOCK.get(), new Item.Properties()));
    public static final DeferredItem<BlockItem> BEARDY_POP_ITEM = ITEMS.register("pop_beardy",
            ()-> new PopBlockItem(VELTETIABlocks.BEARDY_POP_BLOCK.get(), new Item.Properties()));
    public static final DeferredItem<BlockItem> BLOCK_POP_ITEM = ITEMS.register("pop_block",
            ()-> new PopBlockItem(VELTETIABlocks.BLOCK_POP_BLOCK.get(), new Item.Properties()));
    public static final DeferredItem<BlockItem> CHOSEN_POP_ITEM = ITEMS.register("pop_chosen",
            ()-> new PopBlockItem(VELTETIABlocks.CHOSEN_POP_BLOCK.get(), new Item.Properties()));
    public static final DeferredItem<BlockItem> DAVE_POP_ITEM = ITEMS.register("pop_dave",
            ()-> new PopBlockItem(VELTETIABlocks.DAVE_POP_BLOCK.get(), new Item.Properties()));
    public static final DeferredItem<BlockItem> DEO_POP_ITEM = ITEMS.register("pop_deo",
            ()-> new PopBlockItem(VELTETIABlocks.DEO_POP_BLOCK.get(), new Item.Properties()));
    public static final DeferredItem<BlockItem> EGGS_POP_ITEM = ITEMS.register("pop_eggs",
            ()-> new PopBlockItem(VELTETIABlocks.EGGS_POP_BLOCK.get(), new Item.Properties()));
    public static final DeferredItem<BlockItem> FOXY_POP_ITEM = ITEMS.register("pop_foxy",
            ()-> new PopBlockItem(VELTETIABlocks.FOXY_POP_BLOCK.get(), new Item.Properties()));
    public static final DeferredItem<BlockItem> FROG_POP_ITEM = ITEMS.register("pop_frog",
            ()-> new PopBlockItem(VELTETIABlocks.FROG_POP_BLOCK.get(), new Item.Properties()));
    public static final DeferredItem<BlockItem> KEV_POP_ITEM = ITEMS.register("pop_kev",
            ()-> new PopBlockItem(VELTETIABlocks.KEV_POP_BLOCK.get(), new Item.Properties()));
    public static final DeferredItem<BlockItem> LEXY_POP_ITEM = ITEMS.register("pop_lexy",
            ()-> new PopBlockItem(VELTETIABlocks.LEXY_POP_BLOCK.get(), new Item.Properties()));
    public static final DeferredItem<BlockItem> ROFO_POP_ITEM = ITEMS.register("pop_rofo",
            ()-> new PopBlockItem(VELTETIABlocks.ROFO_POP_BLOCK.get(), new Item.Properties()));
    public static final DeferredItem<BlockItem> SILENT_POP_ITEM = ITEMS.register("pop_silent",
            ()-> new PopBlockItem(VELTETIABlocks.SILENT_POP_BLOCK.get(), new Item.Properties()));
    public static final DeferredItem<BlockItem> STAM_POP_ITEM = ITEMS.register("pop_stam",
            ()-> new PopBlockItem(VELTETIABlocks.STAM_POP_BLOCK.get(), new Item.Properties()));
    public static final DeferredItem<BlockItem> THRO_POP_ITEM = ITEMS.register("pop_thro",
            ()-> new PopBlockItem(VELTETIABlocks.THRO_POP_BLOCK.get(), new Item.Properties()));
    public static final DeferredItem<BlockItem> VEE_POP_ITEM = ITEMS.register("pop_vee",
            ()-> new PopBlockItem(VELTETIABlocks.VEE_POP_BLOCK.get(), new Item.Properties()));


    /**
     * Must be called once with the mod event bus so the holders above are filled during item
     * registration.
     */
    public static void register(IEventBus eventBus){
        ITEMS.register(eventBus);
    }
}
