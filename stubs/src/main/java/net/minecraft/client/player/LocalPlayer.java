// Stand-in for the Minecraft 1.21.1 host (net.minecraft.client): the client's own player, living on the ClientLevel.
package net.minecraft.client.player;

import java.util.UUID;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, String name, UUID uuid) {
        super(level, name, uuid);
    }
}
