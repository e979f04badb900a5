package com.veltetia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veltetia.config.JCSMPServerConfig;
import com.veltetia.registry.VELTETIAEntities;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.neoforged.example.ExampleHost;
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
        assertTrue(JCSMPServerConfig.SPEC != null);
    }
}
