/*
 * When a player right-clicks a block tagged as a pop block while holding shears, it removes the
 * block without drops and gives the player a pop box item. It then passes the block's position,
 * state and block entity to the pop release action, together with a figure variant picked from the
 * block's name. The variant is chosen by substring matching on that name, with a default when
 * nothing matches.
 */
package com.veltetia.events;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.registry.VELTETIAItems;
import com.veltetia.registry.VELTETIATags;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.jetbrains.annotations.NotNull;

@EventBusSubscriber(modid = "veltetia")
public class PopBlockEvents {

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        BlockState state = level.getBlockState(pos);
        // The block entity is fetched before the block is destroyed, so the release call below
        // still receives the object taken from the intact block.
        BlockEntity blockEntity = level.getBlockEntity(pos);

        // A block outside the tag, or a click with any other held item, passes through untouched,
        // and the event is never cancelled in this handler.
        if (state.is(VELTETIATags.Blocks.POP_BLOCKS)) {
            Player player = event.getEntity();
            ItemStack stack = event.getItemStack();

            if (stack.is(Items.SHEARS)) {

                // Passing false means the block itself drops nothing; the pop box given below is
                // the only item the player gets.
                player.level().destroyBlock(pos, false);

                ItemStack popBox = new ItemStack(VELTETIAItems.POP_BOX_ITEM.get());
                // The box is spawned as a dropped item from the player rather than placed straight
                // into the inventory.
                player.drop(popBox, false);

                // The text matched is the toString form of the name Component, not the displayed
                // name, so the checks depend on that form containing the block's identifying
                // words.
                String popName = state.getBlock().getName().toString();
                PopFigure.PopVariant variant = getPopVariant(popName);

                // release gets the original position and state even though the block is already
                // gone from the level at this point.
                PopActionHandler.release(player, pos, state, blockEntity, variant);
            }
        }
    }

    /**
     * The checks run top to bottom and the first match wins. Both word orders are accepted, so a
     * name containing "pop_frog" or "frog_pop" gives FROG. A name matching none of the checks
     * falls back to AZU, which is also the only way to get AZU.
     */
    private static @NotNull PopFigure.PopVariant getPopVariant(String popName) {
        PopFigure.PopVariant variant = PopFigure.PopVariant.AZU;

        // Because contains is used, extra text around the key still matches; for example
        // "tall_beardy_pop_x" gives BEARDY.
        if (popName.contains("beardy_pop") || popName.contains("pop_beardy")) {
            variant = PopFigure.PopVariant.BEARDY;
        } else if (popName.contains("block_pop") || popName.contains("pop_block")) {
            variant = PopFigure.PopVariant.BLOCK;
        } else if (popName.contains("chosen_pop") || popName.contains("pop_chosen")) {
            variant = PopFigure.PopVariant.CHOSEN;
        } else if (popName.contains("dave_pop") || popName.contains("pop_dave")) {
            variant = PopFigure.PopVariant.DAVE;
        } else if (popName.contains("deo_pop") || popName.contains("pop_deo")) {
            variant = PopFigure.PopVariant.DEO;
        } else if (popName.contains("eggs_pop") || popName.contains("pop_eggs")) {
            variant = PopFigure.PopVariant.EGGS;
        } else if (popName.contains("foxy_pop") || popName.contains("pop_foxy")) {
            variant = PopFigure.PopVariant.FOXY;
        } else if (popName.contains("frog_pop") || popName.contains("pop_frog")) {
            variant = PopFigure.PopVariant.FROG;
        } else if (popName.contains("kev_pop") || popName.contains("pop_kev")) {
            variant = PopFigure.PopVariant.KEV;
        } else if (popName.contains("lexy_pop") || popName.contains("pop_lexy")) {
            variant = PopFigure.PopVariant.LEXY;
        } else if (popName.contains("rofo_pop") || popName.contains("pop_rofo")) {
            variant = PopFigure.PopVariant.ROFO;
        } else if (popName.contains("silent_pop") || popName.contains("pop_silent")) {
            variant = PopFigure.PopVariant.SILENT;
        } else if (popName.contains("stam_pop") || popName.contains("pop_stam")) {
            variant = PopFigure.PopVariant.STAM;
        } else if (popName.contains("thro_pop") || popName.contains("pop_thro")) {
            variant = PopFigure.PopVariant.THRO;
        } else if (popName.contains("vee_pop") || popName.contains("pop_vee")) {
            variant = PopFigure.PopVariant.VEE;
        }

        return variant;
    }
}
