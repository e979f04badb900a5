// Stand-in for the Minecraft 1.21.1 host (net.minecraft): the entity/player argument, parsed into an EntitySelector and resolved when the command runs.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.Collection;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * This argument has no listSuggestions, so Brigadier's default offers no completions, unlike
 * Minecraft's, which suggests player names and selectors; its error texts are also plain English
 * where Minecraft uses translatable messages.
 */
public class EntityArgument implements ArgumentType<EntitySelector> {
    public static final SimpleCommandExceptionType ERROR_NOT_SINGLE_ENTITY = new SimpleCommandExceptionType(
            new LiteralMessage("Only one entity is allowed, but the provided selector allows more than one"));
    public static final SimpleCommandExceptionType ERROR_NOT_SINGLE_PLAYER = new SimpleCommandExceptionType(
            new LiteralMessage("Only one player is allowed, but the provided selector allows more than one"));
    public static final SimpleCommandExceptionType ERROR_ONLY_PLAYERS_ALLOWED = new SimpleCommandExceptionType(
            new LiteralMessage("Only players may be affected by this command, but the provided selector includes entities"));
    public static final SimpleCommandExceptionType NO_ENTITIES_FOUND = new SimpleCommandExceptionType(new LiteralMessage("No entity was found"));
    public static final SimpleCommandExceptionType NO_PLAYERS_FOUND = new SimpleCommandExceptionType(new LiteralMessage("No player was found"));

    private final boolean single;
    private final boolean playersOnly;

    private EntityArgument(boolean single, boolean playersOnly) {
        this.single = single;
        this.playersOnly = playersOnly;
    }

    public static EntityArgument entity() { return new EntityArgument(true, false); }
    public static EntityArgument entities() { return new EntityArgument(false, false); }
    public static EntityArgument player() { return new EntityArgument(true, true); }

    public static Collection<? extends Entity> getEntities(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<? extends Entity> entities = context.getArgument(name, EntitySelector.class).findEntities(context.getSource());
        if (entities.isEmpty()) {
            throw NO_ENTITIES_FOUND.create();
        }
        return entities;
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).findSinglePlayer(context.getSource());
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        EntitySelector selector = EntitySelector.parse(reader);
        if (selector.getMaxResults() > 1 && single) {
            reader.setCursor(start);
            throw (playersOnly ? ERROR_NOT_SINGLE_PLAYER : ERROR_NOT_SINGLE_ENTITY).createWithContext(reader);
        }
        if (selector.includesEntities() && playersOnly && !selector.isSelfSelector()) {
            reader.setCursor(start);
            throw ERROR_ONLY_PLAYERS_ALLOWED.createWithContext(reader);
        }
        return selector;
    }
}
