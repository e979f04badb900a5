/*
 * Registers the command "/popdiary update <uuid>", which replaces the contents of the written book
 * the caller is holding with a diary generated from the pop that has that UUID. The command works
 * only when run by a player, when the pop is loaded in that player's current level, and when the
 * player is within 32 blocks of it. Any exception is reported as a command failure.
 */
package com.veltetia.events;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopWriteDiaryHandler;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.UuidArgument;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@EventBusSubscriber(modid = "veltetia")
public class PopDiaryCommand {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // The command tree is popdiary, then the literal update, then a uuid argument; only the
        // full form runs updateDiary.
        dispatcher.register(Commands.literal("popdiary")
                .then(Commands.literal("update")
                        .then(Commands.argument("uuid", UuidArgument.uuid())
                                .executes(PopDiaryCommand::updateDiary))));
    }

    private static int updateDiary(CommandContext<CommandSourceStack> context) {
        try {
            // Throws when the source is not a player, such as the console or a command block; the
            // catch below reports this and returns 0.
            ServerPlayer player = context.getSource().getPlayerOrException();
            UUID uuid = UuidArgument.getUuid(context, "uuid");

            // The lookup covers only the player's current server level; a pop elsewhere or not
            // loaded gives null, and the command then returns 1 without any message.
            Entity entity = player.serverLevel().getEntity(uuid);
            if (entity instanceof PopFigure popFigure) {

                // 32 block distance limit
                if (player.distanceToSqr(popFigure) > 1024.0) {
                    player.displayClientMessage(Component.literal("You are too far away to sync the diary.").withStyle(ChatFormatting.RED), true);
                    // The refusal still returns 1, so the command's result does not tell a refused
                    // update apart from a successful one.
                    return 1;
                }

                ItemStack mainHandItem = player.getItemInHand(InteractionHand.MAIN_HAND);
                ItemStack offHandItem = player.getItemInHand(InteractionHand.OFF_HAND);

                ItemStack bookToUpdate = ItemStack.EMPTY;
                // The main hand takes priority, and the off hand is checked only if the main hand
                // holds no written book. With no book in either hand nothing changes and no
                // message is shown.
                if (mainHandItem.is(Items.WRITTEN_BOOK)) {
                    bookToUpdate = mainHandItem;
                } else if (offHandItem.is(Items.WRITTEN_BOOK)) {
                    bookToUpdate = offHandItem;
                }

                if (!bookToUpdate.isEmpty()) {
                    // Generate the diary content from the pop's current data
                    WrittenBookContent liveContent = PopWriteDiaryHandler.generateDiaryContent(popFigure);

                    // Replace the book's content with the generated diary
                    bookToUpdate.set(DataComponents.WRITTEN_BOOK_CONTENT, liveContent);

                    player.displayClientMessage(Component.literal("Diary data synchronized. Close and reopen the book to read.").withStyle(ChatFormatting.GREEN), true);
                }
            }
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null", so a failure
            // message is always sent.
            context.getSource().sendFailure(Component.literal(String.valueOf(e.getMessage())));
            return 0;
        }
        return 1;
    }
}
