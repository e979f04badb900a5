/*
 * Client-side vomit particle. Provider hands each spawn its sprite set and velocity, and the
 * constructor sets motion, life and size.
 */
package com.veltetia.content.custom_entities.pops;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

import org.jetbrains.annotations.NotNull;

// A short-lived blob thrown from a vomiting Pop's mouth: it keeps the given velocity and falls.
public class PopFigureThrowUpParticle extends TextureSheetParticle {

    protected PopFigureThrowUpParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, SpriteSet sprites) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        // The base constructor randomizes the start velocity, so the given speed is restored here
        // to make each blob move exactly as passed in.
        this.xd = xSpeed;
        this.yd = ySpeed;
        this.zd = zSpeed;
        // Each tick yd drops by 0.04 times gravity, which is 0.036 here, and all speed is scaled
        // by the friction of 0.96.
        this.gravity = 0.9F;
        this.friction = 0.96F;
        // nextInt(8) gives 0 to 7, so a blob lives 12 to 19 ticks.
        this.lifetime = 12 + this.random.nextInt(8);
        this.quadSize *= 0.75F;
        this.pickSprite(sprites);
    }

    @Override
    public @NotNull ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_OPAQUE;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(@NotNull SimpleParticleType type, @NotNull ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            return new PopFigureThrowUpParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites);
        }
    }
}
