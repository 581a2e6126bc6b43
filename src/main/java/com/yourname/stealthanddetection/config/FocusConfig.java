/*
 * Builds the client Focus spec with two switches, both on by default; the fields must be defined
 * before SPEC is built.
 */
package com.yourname.stealthanddetection.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** Client settings of the Focus gesture. */
public final class FocusConfig {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec.BooleanValue ENABLED = BUILDER.define("enabled", true);
    public static final ForgeConfigSpec.BooleanValue DESATURATION = BUILDER.define("desaturation", true);
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    private FocusConfig() {
    }
}
