// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a kind of damage (its message id).
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}
