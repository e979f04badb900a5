// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a player's game-mode abilities (instabuild = creative).
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable;
    public boolean instabuild;
}
