/*
 * Defines the operator-only /veltetia pop command tree for inspecting and editing PopFigure
 * entities. Each branch parses an entity selector, plus sometimes a player and an integer, then
 * hands them to a private helper. Each helper walks the selection, skips anything that is not a
 * PopFigure, works out a display name, applies the change through a pop handler or the entity
 * itself, and sends one feedback line per pop. The class keeps no state of its own; all changed
 * data lives on the pops and in their handlers.
 */
package com.veltetia.registry;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopFavourHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopInteractionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopStateHandler;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.util.Collection;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@EventBusSubscriber(modid = "veltetia")
public class VELTETIACommands {

    /**
     * Fires whenever the server builds its command dispatcher, which can happen more than once in
     * a session, so the whole tree is built fresh each time.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // requires() on the root literal gates every sub-command, so sources below permission
        // level 2 can neither see nor run any of them. Every branch ends in executes() only after
        // its last argument, so a command missing trailing arguments fails to parse rather than
        // running with defaults.
        dispatcher.register(
                Commands.literal("veltetia")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.literal("pop")
                                .then(Commands.literal("hunger")
                                        .then(Commands.argument("target", EntityArgument.entities())
                                                .then(Commands.argument("data", IntegerArgumentType.integer())
                                                        .executes(context -> {
                                                            // entities() accepts selectors that match many
                                                            // entities of any type, and filtering happens in the
                                                            // helpers. For example, @e matching 3 pops and 40
                                                            // other mobs changes only the 3 pops.
                                                            Collection<? extends Entity> entities = EntityArgument.getEntities(context, "target");
                                                            // integer() is declared without bounds, so negative
                                                            // or very large values reach the handler exactly as
                                                            // typed, and no range check happens in this class.
                                                            int data = IntegerArgumentType.getInteger(context, "data");
                                                            return popHungerLevel(context.getSource(), entities, data);
                                                        }))))
                                .then(Commands.literal("energy")
                                        .then(Commands.argument("target", EntityArgument.entities())
                                                .then(Commands.argument("data", IntegerArgumentType.integer())
                                                        .executes(context -> {
                                                            // Same parsing as the hunger branch; only the helper
                                                            // differs.
                                                            Collection<? extends Entity> entities = EntityArgument.getEntities(context, "target");
                                                            int data = IntegerArgumentType.getInteger(context, "data");
                                                            return popEnergyLevel(context.getSource(), entities, data);
                                                        }))))
                                .then(Commands.literal("favour")
                                        .then(Commands.argument("targetPops", EntityArgument.entities())
                                                .then(Commands.argument("targetPlayer", EntityArgument.entity())
                                                        .then(Commands.argument("data", IntegerArgumentType.integer())
                                                                .executes(context -> {
                                                                    // targetPops may match many entities, while
                                                                    // targetPlayer must resolve to a single entity read
                                                                    // back as a player. That one player's UUID is then
                                                                    // used for every selected pop.
                                                                    Collection<? extends Entity> entities = EntityArgument.getEntities(context, "targetPops");
                                                                    Player player = EntityArgument.getPlayer(context, "targetPlayer");
                                                                    int data = IntegerArgumentType.getInteger(context, "data");
                                                                    return popFavour(context.getSource(), entities, player, data);
                                                                })))))
                                .then(Commands.literal("health")
                                        .then(Commands.argument("target", EntityArgument.entities())
                                                .then(Commands.argument("data", IntegerArgumentType.integer())
                                                        .executes(context -> {
                                                            // The integer is passed straight on as the new
                                                            // health value.
                                                            Collection<? extends Entity> entities = EntityArgument.getEntities(context, "target");
                                                            int data = IntegerArgumentType.getInteger(context, "data");
                                                            return popHealth(context.getSource(), entities, data);
                                                        }))))
                                .then(Commands.literal("kill")
                                        .then(Commands.argument("target", EntityArgument.entities())
                                                .executes(context -> {
                                                    // kill takes no number; the selector alone decides
                                                    // which pops are removed.
                                                    Collection<? extends Entity> entities = EntityArgument.getEntities(context, "target");
                                                    return popKill(context.getSource(), entities);
                                                })))
                                .then(Commands.literal("resetSocialTimers")
                                        .then(Commands.argument("target", EntityArgument.entities())
                                                .executes(context -> {
                                                    // Takes no player or number, because the helper
                                                    // clears the pop's social data as a whole.
                                                    Collection<? extends Entity> entities = EntityArgument.getEntities(context, "target");
                                                    return popResetSocialTimers(context.getSource(), entities);
                                                })))
                                .then(Commands.literal("setLastInteraction")
                                        .then(Commands.argument("target", EntityArgument.entities())
                                                .then(Commands.argument("player", EntityArgument.player())
                                                        .then(Commands.argument("data", IntegerArgumentType.integer())
                                                                .executes(context -> {
                                                                    // player() restricts this selector to exactly one
                                                                    // player, so a selector matching two players fails
                                                                    // before the helper runs.
                                                                    Collection<? extends Entity> entities = EntityArgument.getEntities(context, "target");
                                                                    Player player = EntityArgument.getPlayer(context, "player");
                                                                    int data = IntegerArgumentType.getInteger(context, "data");
                                                                    return popSetLastInteractionTime(context.getSource(), entities, player, data);
                                                                })))))
                                .then(Commands.literal("setSeenPlayer")
                                        .then(Commands.argument("target", EntityArgument.entities())
                                                .then(Commands.argument("player", EntityArgument.player())
                                                        .then(Commands.argument("data", IntegerArgumentType.integer())
                                                                .executes(context -> {
                                                                    // Same shape as setLastInteraction, but it feeds the
                                                                    // last-seen data instead of the last-interaction
                                                                    // data.
                                                                    Collection<? extends Entity> entities = EntityArgument.getEntities(context, "target");
                                                                    Player player = EntityArgument.getPlayer(context, "player");
                                                                    int data = IntegerArgumentType.getInteger(context, "data");
                                                                    return popSetLastSeenPlayerTime(context.getSource(), entities, player, data);
                                                                })))))
                        )
        );
    }

    /**
     * Sets hunger on each PopFigure in the selection and reports each change separately. It
     * returns 1 whatever the selection held, so /execute and command blocks see a result of 1 even
     * when no PopFigure matched; in that case no feedback is sent at all.
     */
    private static int popHungerLevel(CommandSourceStack source, Collection<? extends Entity> entities, int data) {
        for (Entity entity : entities) {
            if (entity instanceof PopFigure popFigure) {
                String name = popFigure.getName().getString();
                // A custom name replaces the type name in feedback. For example, a pop renamed
                // "Bob" is reported as "Pop Figure Bob" rather than by its default name.
                if (popFigure.hasCustomName() && popFigure.getCustomName() != null) {
                    name = popFigure.getCustomName().getString();
                }
                // sendSuccess takes a Supplier built by a lambda, and a lambda can only capture
                // effectively final locals. Because name may be reassigned above, it is copied
                // here.
                String finalName = name;
                // The state is changed before the feedback is sent, so the message describes a
                // change that has already been applied.
                PopStateHandler.setHungerLevel(popFigure, data);
                // Passing true also lets the message go to other operators and the server log,
                // subject to the usual command-feedback game rules.
                source.sendSuccess(() -> Component.literal("Pop Figure " + finalName + ": Hunger set to " + data) , true);
            }
        }
        return 1;
    }
    /**
     * Same flow as popHungerLevel, but it writes energy through PopStateHandler instead of hunger.
     */
    private static int popEnergyLevel(CommandSourceStack source, Collection<? extends Entity> entities, int data) {
        for (Entity entity : entities) {
            if (entity instanceof PopFigure popFigure) {
                String name = popFigure.getName().getString();
                if (popFigure.hasCustomName() && popFigure.getCustomName() != null) {
                    name = popFigure.getCustomName().getString();
                }
                String finalName = name;
                PopStateHandler.setEnergyLevel(popFigure, data);
                source.sendSuccess(() -> Component.literal("Pop Figure " + finalName + ": Energy set to " + data) , true);
            }
        }
        return 1;
    }
    /**
     * Stores the favour value per pop against the given player's UUID, so the same command with
     * different players sets separate values on each pop.
     */
    private static int popFavour(CommandSourceStack source, Collection<? extends Entity> entities, Player player, int data) {
        for (Entity entity : entities) {
            if (entity instanceof PopFigure popFigure && player instanceof Player) {
                PopFavourHandler.setPlayerFavourAmount(popFigure, player.getUUID(), data);
                String name = popFigure.getName().getString();
                if (popFigure.hasCustomName() && popFigure.getCustomName() != null) {
                    name = popFigure.getCustomName().getString();
                }
                String finalName = name;
                // The feedback names both the pop and the player, so a multi-pop command prints
                // one line per pop, each mentioning the same player.
                source.sendSuccess(() -> Component.literal("Pop Figure " + finalName + ": Favour set to " + data + " towards " + player.getName().getString()) , true);
            }
        }
        return 1;
    }
    /**
     * Health is written directly on the entity rather than through a handler.
     */
    private static int popHealth(CommandSourceStack source, Collection<? extends Entity> entities, int data) {
        for (Entity entity : entities) {
            if (entity instanceof PopFigure popFigure) {
                String name = popFigure.getName().getString();
                if (popFigure.hasCustomName() && popFigure.getCustomName() != null) {
                    name = popFigure.getCustomName().getString();
                }
                String finalName = name;
                // The int argument is widened to float for setHealth, so an input of 7 is applied
                // as 7.0.
                popFigure.setHealth(data);
                source.sendSuccess(() -> Component.literal("Pop Figure " + finalName + ": Health set to " + data), true);
            }
        }
        return 1;
    }
    /**
     * Removes every PopFigure in the selection and reports each by name. The name is read first
     * because the entity is gone once discard() has run.
     */
    private static int popKill(CommandSourceStack source, Collection<? extends Entity> entities) {
        for (Entity entity : entities) {
            if (entity instanceof PopFigure popFigure) {
                String name = popFigure.getName().getString();
                if (popFigure.hasCustomName() && popFigure.getCustomName() != null) {
                    name = popFigure.getCustomName().getString();
                }
                String finalName = name;
                // Health is zeroed and kill() runs before discard(), so the entity's kill handling
                // gets a chance to run. discard() then removes it from the level outright.
                popFigure.setHealth(0f);
                popFigure.kill();
                popFigure.discard();
                source.sendSuccess(() -> Component.literal("Killed Pop Figure: " + finalName), true);
            }
        }
        return 1;
    }
    /**
     * Clears both the interaction data and the seen-player data of each selected pop in one go.
     * There is no player argument, so the reset is not limited to any one player.
     */
    private static int popResetSocialTimers(CommandSourceStack source, Collection<? extends Entity> entities) {
        for (Entity entity : entities) {
            if (entity instanceof PopFigure popFigure) {
                String name = popFigure.getName().getString();
                if (popFigure.hasCustomName() && popFigure.getCustomName() != null) {
                    name = popFigure.getCustomName().getString();
                }
                String finalName = name;
                // Both resets run back to back, so the pop never keeps one kind of social data
                // while the other has been cleared.
                PopInteractionHandler.resetInteractionMap(popFigure);
                PopInteractionHandler.resetPlayerSeenMap(popFigure);
                source.sendSuccess(() -> Component.literal("Pop Figure " + finalName + ": Social data reset"), true);
            }
        }
        return 1;
    }
    /**
     * Writes the given number as the last-interaction tick for this player on each selected pop,
     * keyed by the player's UUID.
     */
    private static int popSetLastInteractionTime(CommandSourceStack source, Collection<? extends Entity> entities, Player player, int data) {
        for (Entity entity : entities) {
            if (entity instanceof PopFigure popFigure && player instanceof Player) {
                String name = popFigure.getName().getString();
                if (popFigure.hasCustomName() && popFigure.getCustomName() != null) {
                    name = popFigure.getCustomName().getString();
                }
                String finalName = name;
                // The integer is passed as a tick value unchanged; no conversion from seconds or
                // real time happens here.
                PopInteractionHandler.setPlayerLastInteractionTick(popFigure, player.getUUID(), data);
                source.sendSuccess(() -> Component.literal("Pop Figure " + finalName + ": Set last player interaction tick to " + data + " towards " + player.getName().getString()), true);
            }
        }
        return 1;
    }
    /**
     * Mirrors popSetLastInteractionTime but writes the last-seen tick, so the two timers can be
     * set independently for testing.
     */
    private static int popSetLastSeenPlayerTime(CommandSourceStack source, Collection<? extends Entity> entities, Player player, int data) {
        for (Entity entity : entities) {
            if (entity instanceof PopFigure popFigure && player instanceof Player) {
                String name = popFigure.getName().getString();
                if (popFigure.hasCustomName() && popFigure.getCustomName() != null) {
                    name = popFigure.getCustomName().getString();
                }
                String finalName = name;
                // Keyed by the player's UUID like the other per-player setters, so it applies only
                // to that player's entry on this pop.
                PopInteractionHandler.setPlayerLastSeenTick(popFigure, player.getUUID(), data);
                source.sendSuccess(() -> Component.literal("Pop Figure " + finalName + ": Set last seen player tick to " + data + " towards " + player.getName().getString()), true);
            }
        }
        return 1;
    }
}
