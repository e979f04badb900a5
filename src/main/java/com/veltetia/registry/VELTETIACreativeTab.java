/*
 * Registers the mod's one creative-mode tab through a deferred register and fills it with the
 * mod's items. The tab, its icon and its contents are all built from suppliers, so item holders
 * are only resolved when the game asks for them. register() must be given the mod event bus for
 * any of this to take effect.
 */
package com.veltetia.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class VELTETIACreativeTab {

    /**
     * Entries added to this register get ids in the veltetia namespace, so the tab below becomes
     * veltetia:veltetia_tab.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "veltetia");

    /**
     * The title is a translation key, so the shown text comes from the language files.
     * withTabsBefore(COMBAT) places this tab after the vanilla combat tab.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> FOXYSMOD_TAB = CREATIVE_MODE_TABS.register("veltetia_tab",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.veltetia"))
                    .withTabsBefore(CreativeModeTabs.COMBAT)
                    .icon(() -> VELTETIAItems.POP_BOX_ITEM.get().getDefaultInstance())
                    .displayItems((parameters, output) -> {
                        // Items appear in the tab in the order they are accepted here. Each .get()
                        // runs when the tab contents are built, after the item registry is filled.
                        output.accept(VELTETIAItems.POP_FIGURE_SPAWN_EGG.get());
                        output.accept(VELTETIAItems.POP_BOX_ITEM.get());
                        output.accept(VELTETIAItems.POP_LEG_ITEM.get());
                        output.accept(VELTETIAItems.POP_ARM_ITEM.get());
                        output.accept(VELTETIAItems.AZU_POP_ITEM.get());
                        output.accept(VELTETIAItems.BEARDY_POP_ITEM.get());
                        output.accept(VELTETIAItems.BLOCK_POP_ITEM.get());
                        output.accept(VELTETIAItems.CHOSEN_POP_ITEM.get());
                        output.accept(VELTETIAItems.DAVE_POP_ITEM.get());
                        output.accept(VELTETIAItems.DEO_POP_ITEM.get());
                        output.accept(VELTETIAItems.EGGS_POP_ITEM	.get());
                        output.accept(VELTETIAItems.FOXY_POP_ITEM.get());
                        output.accept(VELTETIAItems.FROG_POP_ITEM	.get());
                        output.accept(VELTETIAItems.KEV_POP_ITEM	.get());
                        output.accept(VELTETIAItems.LEXY_POP_ITEM	.get());
                        output.accept(VELTETIAItems.ROFO_POP_ITEM	.get());
                        output.accept(VELTETIAItems.SILENT_POP_ITEM.get());
                        output.accept(VELTETIAItems.STAM_POP_ITEM	.get());
                        output.accept(VELTETIAItems.THRO_POP_ITEM	.get());
                        output.accept(VELTETIAItems.VEE_POP_ITEM.get());
                    })
                    .build());

    /**
     * Attaches the deferred register to the given bus so the tab is created during registration;
     * until then FOXYSMOD_TAB has no value.
     */
    public static void register(IEventBus eventBus) {
        CREATIVE_MODE_TABS.register(eventBus);
    }
}
