// Stand-in for the Minecraft 1.21.1 host (net.minecraft.client): the client's copy of the world; particles go to the particle engine.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() {
        super(true);
    }

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        Minecraft.getInstance().particleEngine.createParticle(particle, x, y, z, dx, dy, dz);
    }
}
