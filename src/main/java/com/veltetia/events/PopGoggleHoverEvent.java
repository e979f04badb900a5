/*
 * Adds a client-only overlay that shows a status panel for a PopFigure when the local player looks
 * at it while wearing goggles. The layer callback runs on every GUI render. It returns early
 * unless a player exists, the crosshair entity is a PopFigure and the goggles check passes. It
 * then builds one styled text line per stat from PopStateHandler, PopFavourHandler and
 * PopGoalHandler, measures them, and draws a box to the right of the screen centre. Energy and
 * hunger values are coloured through getStatusColor.
 */
package com.veltetia.events;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopFavourHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopStateHandler;
import com.simibubi.create.content.equipment.goggles.GogglesItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

@EventBusSubscriber(modid = "veltetia", value = Dist.CLIENT)
public class PopGoggleHoverEvent {
	
	@SubscribeEvent
	public static void registerGuiLayers(RegisterGuiLayersEvent event) {
		// Registered above every other GUI layer so the panel is drawn over the rest of the HUD;
		// the id only needs to be unique within the mod's namespace.
		event.registerAboveAll(
			ResourceLocation.fromNamespaceAndPath("veltetia", "pop_figure_goggles"),
			(guiGraphics, deltaTracker) -> {
				Minecraft minecraft = Minecraft.getInstance();
				LocalPlayer player = minecraft.player;
				if (player == null) return;
				
				Entity crosshairEntity = minecraft.crosshairPickEntity;
				if (!(crosshairEntity instanceof PopFigure figure)) return;
				
				if (!GogglesItem.isWearingGoggles(player)) return;
				
				int screenWidth = minecraft.getWindow().getGuiScaledWidth();
				int screenHeight = minecraft.getWindow().getGuiScaledHeight();
				Font font = minecraft.font;
				
				List<Component> tooltip = new ArrayList<>();
				// Default title is the variant name upper-cased plus " POP", so a variant named
				// "foo" shows "FOO POP".
				String name = figure.getVariant().getVariantName().toUpperCase() + " POP";
				
				// A custom name replaces the default title outright; the extra null check guards
				// the getString call.
				if(figure.hasCustomName() && figure.getCustomName() != null) name = figure.getCustomName().getString();
				
				List<Component> lineToAdd = new ArrayList<>();
				
				lineToAdd.add(Component.literal(name).withStyle(ChatFormatting.GOLD).withStyle(ChatFormatting.UNDERLINE));
				if(PopStateHandler.isIncapacitated(figure)) lineToAdd.add(Component.literal("Incapacitated: ").withStyle(ChatFormatting.DARK_GRAY).append(Component.literal(PopStateHandler.isIncapacitated(figure) ? "Yes" : "No").withStyle(ChatFormatting.DARK_GRAY)));
				if(PopStateHandler.isInanimate(figure)) lineToAdd.add(Component.literal("Inanimate: ").withStyle(ChatFormatting.DARK_GRAY).append(Component.literal(PopStateHandler.isInanimate(figure) ? "Yes" : "No").withStyle(ChatFormatting.DARK_GRAY)));
				lineToAdd.add(Component.literal("Owner: ").withStyle(ChatFormatting.GRAY).append(Component.literal(figure.getOwnerName()).withStyle(ChatFormatting.AQUA)));
				lineToAdd.add(Component.literal("Temperament: ").withStyle(ChatFormatting.GRAY).append(Component.literal(PopStateHandler.getTemperament(figure).toString()).withStyle(ChatFormatting.GOLD)));
				lineToAdd.add(Component.literal("Personality: ").withStyle(ChatFormatting.GRAY).append(Component.literal(PopStateHandler.getTrait(figure).toString()).withStyle(ChatFormatting.GOLD)));
				lineToAdd.add(Component.literal("Social Bias: ").withStyle(ChatFormatting.GRAY).append(Component.literal(PopStateHandler.getSocialBias(figure).toString()).withStyle(ChatFormatting.GOLD)));
				lineToAdd.add(Component.literal("State: ").withStyle(ChatFormatting.GRAY).append(Component.literal(PopStateHandler.getState(figure).toString()).withStyle(ChatFormatting.YELLOW)));
				lineToAdd.add(Component.literal("Mood: ").withStyle(ChatFormatting.GRAY).append(Component.literal(PopStateHandler.getMood(figure).toString()).withStyle(ChatFormatting.AQUA)));
				
				// Favour is per player, so both the status and the amount are looked up with the
				// viewer's UUID; the amount is shown against a fixed 100.
				var favour = PopFavourHandler.getFavourStatus(figure, player.getUUID());
				lineToAdd.add(Component.literal("Favour: ").withStyle(ChatFormatting.GRAY).append(Component.literal(favour.toString() + " [" + PopFavourHandler.getPlayerFavourAmount(figure, player.getUUID()) + " / 100]").withStyle(ChatFormatting.LIGHT_PURPLE)));
				
				int energyLevel = PopStateHandler.getEnergyLevel(figure);
				int maxEnergyLevel = PopStateHandler.getMaxEnergyLevel(figure);
				// Cast to float before dividing so the ratio is fractional; for example 3 / 10
				// gives 0.3, which getStatusColor turns red.
				float energyPercent = (float) energyLevel / maxEnergyLevel;
				lineToAdd.add(Component.literal("Energy: ").withStyle(ChatFormatting.GRAY).append(Component.literal(PopStateHandler.getEnergyLevel(figure) + " / " + PopStateHandler.getMaxEnergyLevel(figure)).withStyle(getStatusColor(energyPercent))));
				
				int hungerLevel = PopStateHandler.getHungerLevel(figure);
				// Hunger uses a fixed maximum of 10, which must stay in step with the "/ 10" text
				// two lines below.
				int maxHungerLevel = 10;
				float hungerPercent = (float) hungerLevel / maxHungerLevel;
				lineToAdd.add(Component.literal("Hunger: ").withStyle(ChatFormatting.GRAY).append(Component.literal(PopStateHandler.getHungerLevel(figure) + " / 10").withStyle(getStatusColor(hungerPercent))));
				
				// Favourite food and item lines appear only once discovered, so the panel's line
				// count, and therefore its height, varies.
				if(PopFavourHandler.isFavouriteFoodDiscovered(figure)) {
					lineToAdd.add(Component.literal("Favorite Food: ").withStyle(ChatFormatting.GRAY).append(Component.literal(PopFavourHandler.getFavouriteFood(figure, true)).withStyle(ChatFormatting.YELLOW)));
				}
				
				if(PopFavourHandler.isFavouriteItemDiscovered(figure)) {
					lineToAdd.add(Component.literal("Favorite Item: ").withStyle(ChatFormatting.GRAY).append(Component.literal(PopFavourHandler.getFavouriteItem(figure, true)).withStyle(ChatFormatting.YELLOW)));
				}
				
				lineToAdd.add(Component.literal("Action: ").withStyle(ChatFormatting.GRAY).append(Component.literal(PopGoalHandler.getCurrentAction(figure)).withStyle(ChatFormatting.WHITE)));
				
				tooltip.addAll(lineToAdd);
				
				int padding = 4;
				int width = 0;
				
				// Box width is the widest rendered line, so a long custom name or food name widens
				// the whole panel.
				for (var c : tooltip) width = Math.max(width, font.width(c));
				
				width += padding * 2;
				// Each line takes 10 pixels plus padding on both edges; with 12 lines the box is
				// 12 * 10 + 8 = 128 pixels tall.
				int height = tooltip.size() * 10 + padding * 2;
				
				int startX = screenWidth / 2 + 30;
				// Offset 30 to the right of centre keeps the panel clear of the crosshair, and
				// subtracting half the height centres it vertically.
				int startY = screenHeight / 2 - height / 2;
				
				guiGraphics.fill(startX, startY, startX + width, startY + height, 0xD0101010);
				// Draws a 2-pixel strip just left of the background as an accent edge, outside the
				// measured width.
				guiGraphics.fill(startX - 2, startY, startX, startY + height, 0xFFD3A13B);
				
				for (int i = 0; i < tooltip.size(); i++) {
					// The last argument turns off the drop shadow; every line's colour comes from
					// its Component styling.
					guiGraphics.drawString(font, tooltip.get(i), startX + padding, startY + padding + i * 10, 0xFFFFFF, false);
				}
			}
		);
	}
    
    /**
     * Maps a 0..1 fill ratio to a colour: at least 0.67 is green, 0.34 up to but not including
     * 0.67 is yellow, and below 0.34 is red; 0.5 gives yellow.
     */
    public static ChatFormatting getStatusColor(float percent) {
    	ChatFormatting statusColor = ChatFormatting.GREEN;
    	if(percent < 0.67) statusColor = ChatFormatting.YELLOW;
    	if(percent < 0.34) statusColor = ChatFormatting.RED;
    	return statusColor;
    }
}
