// Stand-in for the Minecraft 1.21.1 host (net.minecraft): the server's player, made by the host with a name and UUID.
package net.minecraft.server.level;

import java.util.UUID;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level, String name, UUID uuid) {
        super(level, name, uuid);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }
}
