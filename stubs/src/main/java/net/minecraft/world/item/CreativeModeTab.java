// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a creative inventory tab; buildContents() lists what its generator outputs.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component displayName;
    private final DisplayItemsGenerator displayItemsGenerator;

    private CreativeModeTab(Builder builder) {
        this.displayName = builder.displayName;
        this.displayItemsGenerator = builder.displayItemsGenerator;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Component getDisplayName() {
        return displayName;
    }

    // Runs the tab's generator and returns the stacks it put in, in order.
    public List<ItemStack> buildContents() {
        List<ItemStack> items = new ArrayList<>();
        // Permissions are always true here; Minecraft passes the viewer's own permission and
        // enabled features.
        displayItemsGenerator.accept(new ItemDisplayParameters(true), stack -> {
            // Minecraft also rejects stacks whose count is not exactly one and the same stack
            // added twice; this stub rejects only empty stacks.
            if (stack.isEmpty()) throw new IllegalArgumentException("Empty stack in creative tab " + displayName.getString());
            items.add(stack);
        });
        return items;
    }

    public record ItemDisplayParameters(boolean hasPermissions) {
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    @FunctionalInterface
    public interface Output {
        void accept(ItemStack stack);

        default void accept(ItemLike item) {
            accept(new ItemStack(item));
        }
    }

    public static class Builder {
        private Component displayName = Component.empty();
        private DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> {
        };

        public Builder title(Component title) {
            this.displayName = title;
            return this;
        }

        public Builder icon(Supplier<ItemStack> icon) {
            // The icon is dropped in this stub; Minecraft keeps it for the tab button.
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator generator) {
            this.displayItemsGenerator = generator;
            return this;
        }

        @SafeVarargs
        public final Builder withTabsBefore(ResourceKey<CreativeModeTab>... tabs) {
            // Ignored here; Minecraft uses these keys to order the tabs.
            return this;
        }

        public CreativeModeTab build() {
            return new CreativeModeTab(this);
        }
    }
}
