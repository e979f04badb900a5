// Stand-in for the Minecraft 1.21.1 host (net.minecraft): what caused an entity to move.
package net.minecraft.world.entity;

public enum MoverType {
    SELF, PLAYER
}
