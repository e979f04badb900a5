// Stand-in for the Minecraft 1.21.1 host (net.minecraft.client): draws an item held by an entity; prints which item in which hand.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemInHandRenderer {
    public void renderItem(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack poseStack,
                           MultiBufferSource buffers, int packedLight) {
        if (stack.isEmpty()) return;
        System.out.println("[render] item " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " in " + (leftHand ? "left" : "right") + " hand");
    }
}
