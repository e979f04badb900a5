// Stand-in for the Minecraft 1.21.1 host (net.minecraft): fills the built-in registries with vanilla content by
// initialising the classes whose static initialisers register it.
package net.minecraft.server;

public class Bootstrap {
    private static final String[] VANILLA = {
            "net.minecraft.sounds.SoundEvents",
            "net.minecraft.core.particles.ParticleTypes",
            "net.minecraft.world.level.material.Fluids",
            "net.minecraft.world.level.block.Blocks",
            "net.minecraft.world.item.Items",
            "net.minecraft.world.entity.EntityType",
            "net.minecraft.world.level.block.entity.BlockEntityType",
            "net.minecraft.core.component.DataComponents",
            "net.minecraft.world.item.CreativeModeTabs",
            // the other mods' content (replacements of Create and Farmer's Delight)
            "com.simibubi.create.AllSoundEvents",
            "com.simibubi.create.AllBlocks",
            "com.simibubi.create.AllItems",
            "vectorwing.farmersdelight.common.registry.ModBlocks",
            "vectorwing.farmersdelight.common.registry.ModItems",
    };
    private static volatile boolean isBootstrapped;

    public static synchronized void bootStrap() {
        if (isBootstrapped) return;
        isBootstrapped = true;
        ClassLoader loader = Bootstrap.class.getClassLoader();
        for (String name : VANILLA) {
            try {
                Class.forName(name, true, loader);
            } catch (ClassNotFoundException e) {
                // not part of this stand-in: nothing to register
            }
        }
    }
}
