// Stand-in for the Minecraft 1.21.1 host (net.minecraft): the attribute kinds, as holders in an attribute registry.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Attributes {
    /**
     * This registry is the stub's own rather than BuiltInRegistries.ATTRIBUTE and holds only these
     * eleven kinds, whereas Minecraft defines more and marks some as synced to clients.
     */
    public static final Registry<Attribute> REGISTRY =
            new Registry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("attribute")));

    public static final Holder<Attribute> ARMOR = register("generic.armor", 0.0, 0.0, 30.0);
    public static final Holder<Attribute> ATTACK_DAMAGE = register("generic.attack_damage", 2.0, 0.0, 2048.0);
    public static final Holder<Attribute> ATTACK_KNOCKBACK = register("generic.attack_knockback", 0.0, 0.0, 5.0);
    public static final Holder<Attribute> FOLLOW_RANGE = register("generic.follow_range", 32.0, 0.0, 2048.0);
    public static final Holder<Attribute> GRAVITY = register("generic.gravity", 0.08, -1.0, 1.0);
    public static final Holder<Attribute> JUMP_STRENGTH = register("generic.jump_strength", 0.42, 0.0, 32.0);
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = register("generic.knockback_resistance", 0.0, 0.0, 1.0);
    public static final Holder<Attribute> MAX_HEALTH = register("generic.max_health", 20.0, 1.0, 1024.0);
    public static final Holder<Attribute> MOVEMENT_SPEED = register("generic.movement_speed", 0.7, 0.0, 1024.0);
    public static final Holder<Attribute> STEP_HEIGHT = register("generic.step_height", 0.6, 0.0, 10.0);
    public static final Holder<Attribute> WATER_MOVEMENT_EFFICIENCY = register("generic.water_movement_efficiency", 0.0, 0.0, 1.0);

    private static Holder<Attribute> register(String id, double defaultValue, double min, double max) {
        Attribute attribute = new Attribute("attribute.name." + id, defaultValue, min, max);
        return REGISTRY.wrapAsHolder(Registry.register(REGISTRY, ResourceLocation.withDefaultNamespace(id), attribute));
    }
}
