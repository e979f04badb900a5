// Stand-in for the Minecraft 1.21.1 host (net.minecraft): who runs a command: level, position, permission level and entity; prints feedback and errors.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    public static final SimpleCommandExceptionType ERROR_NOT_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));

    private final ServerLevel level;
    private final Vec3 position;
    private final int permissionLevel;
    @Nullable
    private final Entity entity;

    public CommandSourceStack(ServerLevel level, Vec3 position, int permissionLevel, @Nullable Entity entity) {
        this.level = level;
        this.position = position;
        this.permissionLevel = permissionLevel;
        this.entity = entity;
    }

    public ServerLevel getLevel() { return level; }
    public Vec3 getPosition() { return position; }
    @Nullable
    public Entity getEntity() { return entity; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        throw ERROR_NOT_PLAYER.create();
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    /**
     * Prints to standard output and ignores allowLogging, unlike Minecraft, which sends the
     * message to the command's source and, when allowLogging is true, can also broadcast it to
     * operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        System.out.println("[feedback] " + message.get().getString());
    }

    public void sendFailure(Component message) {
        System.out.println("[error] " + message.getString());
    }
}
