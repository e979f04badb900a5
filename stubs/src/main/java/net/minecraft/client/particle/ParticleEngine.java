// Stand-in for the Minecraft 1.21.1 host (net.minecraft.client): particle providers by type, sprite sets from
// assets/<ns>/particles/<name>.json, and the live particles, ticked each client tick.
package net.minecraft.client.particle;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.util.TinyJson;
import org.jetbrains.annotations.Nullable;

public class ParticleEngine {
    private final TextureAtlas textureAtlas = new TextureAtlas(TextureAtlas.LOCATION_PARTICLES, "particle/");
    private final Map<ResourceLocation, ParticleProvider<?>> providers = new HashMap<>();
    private final Map<ResourceLocation, MutableSpriteSet> spriteSets = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();

    /** Loads the type's sprite set and registers the provider made from it. */
    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.getKey(type);
        // Reads the sprite list as soon as the type is registered, failing with
        // IllegalStateException if its JSON is absent; Minecraft creates an empty set here and
        // fills it when resources reload.
        MutableSpriteSet sprites = spriteSets.computeIfAbsent(id, this::loadSpriteSet);
        providers.put(id, registration.create(sprites));
    }

    private MutableSpriteSet loadSpriteSet(ResourceLocation id) {
        MutableSpriteSet set = new MutableSpriteSet();
        String path = "assets/" + id.getNamespace() + "/particles/" + id.getPath() + ".json";
        try (InputStream in = ParticleEngine.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("Missing particle definition " + path);
            Map<?, ?> json = (Map<?, ?>) TinyJson.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (Object texture : (List<?>) json.get("textures")) {
                set.sprites.add(textureAtlas.getSprite(ResourceLocation.parse((String) texture)));
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + path, e);
        }
        return set;
    }

    /** Prints the particle and, when a provider is registered for its type, makes and keeps it. */
    @Nullable
    @SuppressWarnings("unchecked")
    public Particle createParticle(ParticleOptions options, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.getKey(options.getType());
        ParticleProvider<ParticleOptions> provider = (ParticleProvider<ParticleOptions>) providers.get(id);
        ClientLevel level = Minecraft.getInstance().level;
        Particle particle = provider == null || level == null ? null : provider.createParticle(options, level, x, y, z, xSpeed, ySpeed, zSpeed);
        System.out.println("[client particle] " + id + String.format(Locale.ROOT, " at %.2f %.2f %.2f", x, y, z)
                + (particle != null ? " -> " + particle.getClass().getSimpleName() : ""));
        if (particle != null) add(particle);
        return particle;
    }

    /**
     * Joins the live list at once in this stub; Minecraft queues new particles and moves them in
     * on the next tick, at most 16384 per render type.
     */
    public void add(Particle particle) {
        particles.add(particle);
    }

    public void tick() {
        for (Particle particle : List.copyOf(particles)) particle.tick();
        particles.removeIf(p -> !p.isAlive());
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    static class MutableSpriteSet implements SpriteSet {
        private final List<TextureAtlasSprite> sprites = new ArrayList<>();

        @Override
        public TextureAtlasSprite get(RandomSource random) {
            return sprites.get(random.nextInt(sprites.size()));
        }
    }
}
