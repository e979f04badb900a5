// Stand-in for the Minecraft 1.21.1 host (net.minecraft): an armour stand: a still living entity holding hand and armour items.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class ArmorStand extends LivingEntity {
    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.STEP_HEIGHT, 0.0D);
    }

    // a player right-clicking with an item puts one of it in the stand's empty hand
    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        if (held.isEmpty() || !this.getItemBySlot(EquipmentSlot.MAINHAND).isEmpty()) return InteractionResult.PASS;
        this.setItemSlot(EquipmentSlot.MAINHAND, held.copyWithCount(1));
        if (!player.getAbilities().instabuild) held.shrink(1);
        return InteractionResult.sidedSuccess(this.level().isClientSide());
    }

    @Override
    public boolean isPushable() {
        return false;
    }
}
