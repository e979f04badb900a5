// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a player: name, inventory and hands, abilities (creative),
// sneaking, permission level, chat messages (printed as [chat]), item drops, and right-clicking entities.
package net.minecraft.world.entity.player;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();

    public Player(Level level, String name, UUID uuid) {
        super(EntityType.PLAYER, level);
        this.name = name;
        setUUID(uuid);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1);
    }

    public String getGameProfileName() {
        return name;
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public boolean isCreative() {
        // Read from the instabuild ability here; Minecraft's player takes creative from its game
        // mode.
        return abilities.instabuild;
    }

    public boolean hasInfiniteMaterials() {
        return abilities.instabuild;
    }

    @Override
    public boolean isSpectator() {
        // Always false here; Minecraft's player reports spectator from its game mode.
        return false;
    }

    /** The host places players; they do not fall or get pushed by themselves. */
    @Override
    public boolean isControlledByLocalInstance() {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return super.isInvulnerableTo(source) || abilities.invulnerable && !source.is(net.minecraft.world.damagesource.DamageTypes.GENERIC_KILL);
    }

    @Override
    protected void tickDeath() {
        deathTime++;
    }

    @Override
    public SoundSource getSoundSource() {
        return SoundSource.PLAYERS;
    }

    @Override
    public void playSound(SoundEvent sound, float volume, float pitch) {
        level().playSound(this, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }

    // ---- hands and equipment (kept in the inventory) ----

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            case BODY -> ItemStack.EMPTY;
            default -> inventory.armor.get(slot.getIndex());
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            case BODY -> { }
            default -> inventory.armor.set(slot.getIndex(), stack);
        }
    }

    @Override
    public HumanoidArm getMainArm() {
        // Fixed to right; Minecraft's player reads its main arm from the player's settings.
        return HumanoidArm.RIGHT;
    }

    // ---- messages ----

    public void displayClientMessage(Component message, boolean actionBar) {
        // Prints to standard output and ignores actionBar; Minecraft shows the message in chat or,
        // when actionBar is true, above the hotbar.
        System.out.println("[chat] " + message.getString());
    }

    // ---- items and interaction ----

    /** Throws the stack from the eyes in the looking direction; adds the item entity to a server level. */
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        double pitch = getXRot() * Math.PI / 180.0, yaw = getYRot() * Math.PI / 180.0;
        // The throw has no random spread here and includeThrowerName is ignored; Minecraft adds a
        // small random jitter and records the thrower.
        item.setDeltaMovement(-Math.sin(yaw) * Math.cos(pitch) * 0.3, -Math.sin(pitch) * 0.3 + 0.1, Math.cos(yaw) * Math.cos(pitch) * 0.3);
        if (!level().isClientSide()) level().addFreshEntity(item);
        return item;
    }

    /** Right-click on an entity: the entity's own interaction first, then the held item's interactLivingEntity. */
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        if (isSpectator()) return InteractionResult.PASS;
        ItemStack stack = getItemInHand(hand);
        ItemStack before = stack.copy();
        InteractionResult result = target.interact(this, hand);
        if (result.consumesAction()) {
            if (abilities.instabuild && stack == getItemInHand(hand) && stack.getCount() < before.getCount()) stack.setCount(before.getCount());
            return result;
        }
        if (!stack.isEmpty() && target instanceof LivingEntity living) {
            if (abilities.instabuild) stack = before;
            InteractionResult itemResult = stack.interactLivingEntity(this, living, hand);
            if (itemResult.consumesAction()) {
                if (stack.isEmpty() && !abilities.instabuild) setItemInHand(hand, ItemStack.EMPTY);
                return itemResult;
            }
        }
        return InteractionResult.PASS;
    }

    // ---- save and load ----

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.put("Inventory", inventory.save(new ListTag()));
        tag.putInt("SelectedItemSlot", inventory.selected);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inventory.load(tag.getList("Inventory", 10));
        inventory.selected = tag.getInt("SelectedItemSlot");
    }
}
