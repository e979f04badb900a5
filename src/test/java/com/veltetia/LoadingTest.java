package com.veltetia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veltetia.config.JCSMPServerConfig;
import com.veltetia.registry.VELTETIAEntities;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.neoforged.example.ExampleHost;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import org.junit.jupiter.api.Test;

class LoadingTest {
    private static long count(Registry<?> registry) {
        return registry.keySet().stream().filter(k -> k.getNamespace().equals(VELTETIAMod.MODID)).count();
    }

    @Test
    void theHostLoadsTheModWithAllItsRegistrations() {
        ExampleHost host = TestHost.get();
        assertEquals(java.util.List.of(VELTETIAMod.MODID), host.modIds);
        assertEquals(9, host.subscribers.size());
        assertEquals(17, count(BuiltInRegistries.BLOCK));
        assertEquals(22, count(BuiltInRegistries.ITEM));
        assertEquals(1, count(BuiltInRegistries.ENTITY_TYPE));
        assertEquals(1, count(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        assertEquals(26, count(BuiltInRegistries.SOUND_EVENT));
        assertEquals(1, count(BuiltInRegistries.PARTICLE_TYPE));
        assertEquals(1, count(BuiltInRegistries.CREATIVE_MODE_TAB));
        assertEquals(20, BuiltInRegistries.CREATIVE_MODE_TAB.stream().filter(t -> BuiltInRegistries.CREATIVE_MODE_TAB.getKey(t).getNamespace().equals("veltetia")).findFirst().orElseThrow().buildContents().size());
        var supplier = DefaultAttributes.getSupplier(VELTETIAEntities.POP_FIGURE.get());
        assertNotNull(supplier);
        assertEquals(20.0, supplier.getValue(Attributes.MAX_HEALTH));
        var config = host.containers.getFirst().getConfigs().getFirst();
        assertEquals(ModConfig.Type.SERVER, config.getType());
        assertSame(JCSMPServerConfig.SPEC, config.getSpec());
        assertEquals(10, JCSMPServerConfig.POP_SETTING.get());
    }

    @Test
    void everySubscriberListensAndTheServerStartIsLogged() {
        ExampleHost host = TestHost.get();
        assertEquals(Set.of("VELTETIAMod$ClientModEvents", "PopBlockEvents", "PopCarryOnEvents", "PopCopyEvents", "PopDiaryCommand",
                "PopGoggleHoverEvent", "PopJumpEvent", "PopPreventRidingEvent", "VELTETIACommands"),
                host.subscribers.stream().map(c -> c.getName().substring(c.getName().lastIndexOf('.') + 1)).collect(Collectors.toSet()));
        // the game-bus command subscribers answered RegisterCommandsEvent, the client one the renderer event
        assertNotNull(host.commands.getDispatcher().getRoot().getChild("veltetia"));
        assertNotNull(host.commands.getDispatcher().getRoot().getChild("popdiary"));
        assertNotNull(Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(VELTETIAEntities.POP_FIGURE.get().create(host.clientLevel)));
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            NeoForge.EVENT_BUS.post(new ServerStartingEvent());
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("HELLO from server starting"), log::toString);
    }
}
