// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a UUID argument.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;

public class UuidArgument implements ArgumentType<UUID> {
    /**
     * This stub gives a fixed English message; vanilla uses the translatable key
     * argument.uuid.invalid.
     */
    public static final SimpleCommandExceptionType ERROR_INVALID_UUID = new SimpleCommandExceptionType(new LiteralMessage("Invalid UUID"));

    public static UuidArgument uuid() {
        return new UuidArgument();
    }

    public static UUID getUuid(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, UUID.class);
    }

    @Override
    public UUID parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && (Character.digit(reader.peek(), 16) >= 0 || reader.peek() == '-')) {
            reader.skip();
        }
        try {
            return UUID.fromString(reader.getString().substring(start, reader.getCursor()));
        } catch (IllegalArgumentException e) {
            reader.setCursor(start);
            throw ERROR_INVALID_UUID.createWithContext(reader);
        }
    }
}
