// Stand-in for NeoForge FML: the loaded mod as the host sees it (id and registered configs).
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public class ModContainer {
    private final String modId;
    private final List<ModConfig> configs = new ArrayList<>();

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
        registerConfig(type, spec, modId + "-" + type.extension() + ".toml");
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec spec, String fileName) {
        // Only recorded here; NeoForge also registers it with its config tracker.
        configs.add(new ModConfig(type, spec, this, fileName));
    }

    public List<ModConfig> getConfigs() {
        return Collections.unmodifiableList(configs);
    }
}
