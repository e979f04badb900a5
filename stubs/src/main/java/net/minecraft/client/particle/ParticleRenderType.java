// Stand-in for the Minecraft 1.21.1 host (net.minecraft.client): how a particle is drawn (a named sheet).
package net.minecraft.client.particle;

public record ParticleRenderType(String name) {
    public static final ParticleRenderType PARTICLE_SHEET_OPAQUE = new ParticleRenderType("PARTICLE_SHEET_OPAQUE");
}
