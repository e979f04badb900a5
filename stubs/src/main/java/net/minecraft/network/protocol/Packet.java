// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a packet handled by a listener of type T.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
