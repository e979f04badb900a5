// Stand-in for the Minecraft 1.21.1 host (net.minecraft): an item kind, with default components and use hooks.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class Item implements ItemLike {
    private final Holder.Reference<Item> builtInRegistryHolder = BuiltInRegistries.ITEM.wrapAsHolder(this);
    private final DataComponentMap components;
    @Nullable private String descriptionId;

    public Item(Properties properties) {
        // Minecraft validates the components here and rejects an item that is both damageable and
        // stackable; this stub builds them unchecked.
        this.components = properties.components.build();
    }

    public Holder.Reference<Item> builtInRegistryHolder() {
        return builtInRegistryHolder;
    }

    // The components every stack of this item starts with.
    public DataComponentMap components() {
        return components;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    public String getDescriptionId() {
        return getOrCreateDescriptionId();
    }

    protected String getOrCreateDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
            if (id == null) return "item.unregistered";
            descriptionId = "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(getDescriptionId());
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? super.toString() : id.toString();
    }

    public interface TooltipContext {
        TooltipContext EMPTY = () -> null;

        @Nullable
        Level level();

        static TooltipContext of(@Nullable Level level) {
            return level == null ? EMPTY : () -> level;
        }
    }

    public static class Properties {
        /**
         * Minecraft also gives every item default lore, enchantments, repair cost, rarity and
         * attribute modifiers; this stub starts with the stack size of 64 only.
         */
        private final DataComponentMap.Builder components = DataComponentMap.builder().set(DataComponents.MAX_STACK_SIZE, 64);

        public Properties stacksTo(int maxStackSize) {
            return component(DataComponents.MAX_STACK_SIZE, maxStackSize);
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.set(type, value);
            return this;
        }
    }
}
