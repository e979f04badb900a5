// Stand-in for the Minecraft 1.21.1 host (net.minecraft.client): the client singleton; the host fills player, level and crosshairPickEntity.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;
import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    @Nullable public LocalPlayer player;
    @Nullable public ClientLevel level;
    @Nullable public Entity crosshairPickEntity;
    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    public final ParticleEngine particleEngine = new ParticleEngine();
    /**
     * Fixed size, unlike the game, whose window takes its size from the options and changes on
     * resize.
     */
    private final Window window = new Window(427, 240);
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final ModelManager modelManager = new ModelManager();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public Window getWindow() {
        return window;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }
}
