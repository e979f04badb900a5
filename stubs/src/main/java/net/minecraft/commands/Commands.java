// Stand-in for the Minecraft 1.21.1 host (net.minecraft): holds the server's command dispatcher and runs command lines, printing their errors.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;

public class Commands {
    /**
     * The dispatcher starts empty here, whereas Minecraft's Commands registers every vanilla
     * command into it when constructed.
     */
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    // Runs one command line (a leading "/" is dropped); returns the command's result, 0 when it failed.
    public int performPrefixedCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getRawMessage().getString()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                int at = Math.min(e.getInput().length(), e.getCursor());
                String shown = (at > 10 ? "..." : "") + e.getInput().substring(Math.max(0, at - 10), at) + e.getInput().substring(at);
                source.sendFailure(Component.literal(shown + "<--[HERE]"));
            }
        } catch (RuntimeException e) {
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command: " + e));
        }
        return 0;
    }
}
