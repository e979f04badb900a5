/*
 * Builds the server config spec with one integer, alarmFineAmount, in the "Pops" section,
 * defaulting to 10 and limited to 0–1000.
 */
package com.veltetia.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public class JCSMPServerConfig {

    public static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.IntValue POP_SETTING;

    static {
        BUILDER.push("Pops");

        POP_SETTING = BUILDER
                .comment("The amount of debt added when a player triggers a security alert.")
                .defineInRange("alarmFineAmount", 10, 0, 1000);

        BUILDER.pop();

        // The spec is built only after pop closes the section.
        SPEC = BUILDER.build();
    }
}
