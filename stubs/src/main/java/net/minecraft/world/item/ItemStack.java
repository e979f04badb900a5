// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a count of an item with its data components; saved as {id, count, components}.
package net.minecraft.world.item;

import java.util.Map;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.component.PatchedDataComponentMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack();
    @Nullable private final Item item;
    private int count;
    private final PatchedDataComponentMap components;

    private ItemStack() {
        this.item = null;
        this.components = new PatchedDataComponentMap(DataComponentMap.EMPTY);
    }

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item.asItem(), count, new PatchedDataComponentMap(item.asItem().components()));
    }

    private ItemStack(Item item, int count, PatchedDataComponentMap components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    // Takes up to amount items off this stack into a new one.
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, components.copy());
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = copy();
        copy.setCount(count);
        return copy;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return getItem().builtInRegistryHolder().is(tag);
    }

    public boolean is(Holder<Item> holder) {
        return getItem() == holder.value();
    }

    // Components

    public DataComponentPatch getComponentsPatch() {
        return isEmpty() ? DataComponentPatch.EMPTY : components.asPatch();
    }

    @Nullable
    public <T> T get(DataComponentType<? extends T> type) {
        return components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        return components.getOrDefault(type, fallback);
    }

    public boolean has(DataComponentType<?> type) {
        return components.has(type);
    }

    @Nullable
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        return this == EMPTY ? null : components.set(type, value);
    }

    @Nullable
    public <T> T remove(DataComponentType<? extends T> type) {
        return this == EMPTY ? null : components.remove(type);
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public boolean isCorrectToolForDrops(BlockState state) {
        Tool tool = get(DataComponents.TOOL);
        return tool != null && tool.isCorrectForDrops(state);
    }

    public boolean isStackable() {
        // Minecraft also treats a damaged, damageable stack as not stackable; this stub checks
        // only the maximum size.
        return getMaxStackSize() > 1;
    }

    // Names and tooltips

    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        return custom != null ? custom : getItem().getName(this);
    }

    // Use hooks

    public InteractionResult useOn(UseOnContext context) {
        // Minecraft also refuses use in adventure mode unless the stack's can_place_on rule allows
        // the block, and counts a successful use in the player's statistics; this stub asks the
        // item directly.
        return getItem().useOn(context);
    }

    public InteractionResult interactLivingEntity(Player player, LivingEntity target, InteractionHand hand) {
        return getItem().interactLivingEntity(this, player, target, hand);
    }

    // Comparison

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) return false;
        if (a.isEmpty() && b.isEmpty()) return true;
        return a.components.asPatch().equals(b.components.asPatch());
    }

    // Saving: {id:"ns:path", count:N, components:{"ns:type": value, "!ns:type": {}}}

    public Tag save(HolderLookup.Provider registries) {
        // The registries argument is unused here; Minecraft encodes components through
        // registry-aware ops.
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        CompoundTag tag = new CompoundTag();
        tag.putString("id", String.valueOf(BuiltInRegistries.ITEM.getKey(item)));
        // Minecraft's codec accepts counts from 1 to 99 only and fails outside that range; this
        // stub writes any count.
        tag.putInt("count", count);
        CompoundTag saved = new CompoundTag();
        for (Map.Entry<DataComponentType<?>, Optional<?>> e : components.asPatch().entrySet()) {
            @SuppressWarnings("unchecked") DataComponentType<Object> type = (DataComponentType<Object>) e.getKey();
            ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
            if (id == null || type.isTransient()) continue;
            if (e.getValue().isPresent()) saved.put(id.toString(), type.encode(e.getValue().get()));
            else saved.put("!" + id, new CompoundTag());
        }
        if (!saved.isEmpty()) tag.put("components", saved);
        return tag;
    }

    public Tag save(HolderLookup.Provider registries, Tag prefix) {
        CompoundTag tag = (CompoundTag) save(registries);
        if (prefix instanceof CompoundTag p) return p.merge(tag);
        return tag;
    }

    public CompoundTag saveOptional(HolderLookup.Provider registries) {
        return isEmpty() ? new CompoundTag() : (CompoundTag) save(registries);
    }

    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        if (!(tag instanceof CompoundTag c) || !c.contains("id")) return Optional.empty();
        ResourceLocation id = ResourceLocation.tryParse(c.getString("id"));
        Item item = id == null ? null : BuiltInRegistries.ITEM.get(id);
        if (item == null) return Optional.empty();
        ItemStack stack = new ItemStack(item, c.contains("count") ? c.getInt("count") : 1);
        CompoundTag saved = c.getCompound("components");
        for (String key : saved.getAllKeys()) {
            boolean removed = key.startsWith("!");
            ResourceLocation typeId = ResourceLocation.tryParse(removed ? key.substring(1) : key);
            @SuppressWarnings("unchecked") DataComponentType<Object> type = typeId == null ? null
                    : (DataComponentType<Object>) BuiltInRegistries.DATA_COMPONENT_TYPE.get(typeId);
            if (type == null) continue;
            if (removed) stack.remove(type);
            else stack.set(type, type.decode(saved.get(key)));
        }
        return Optional.of(stack);
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        return tag.isEmpty() ? EMPTY : parse(registries, tag).orElse(EMPTY);
    }

    @Override
    public String toString() {
        return getCount() + " " + BuiltInRegistries.ITEM.getKey(getItem());
    }
}
