// Stand-in for the Minecraft 1.21.1 host (net.minecraft): game events (vibrations); the host keeps no listeners.
package net.minecraft.world.level.gameevent;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class GameEvent {
    public static final Registry<GameEvent> REGISTRY = new Registry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("game_event")));
    public static final Holder.Reference<GameEvent> BLOCK_DESTROY = register("block_destroy");
    public static final Holder.Reference<GameEvent> BLOCK_CHANGE = register("block_change");
    public static final Holder.Reference<GameEvent> EAT = register("eat");

    private static Holder.Reference<GameEvent> register(String id) {
        // No notification radius here, unlike Minecraft, where each game event carries one.
        return REGISTRY.wrapAsHolder(Registry.register(REGISTRY, id, new GameEvent()));
    }
}
