// Stand-in for the Minecraft 1.21.1 host (net.minecraft): the client side of the game connection.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
