/*
 * Builds the client footprint spec; every value is defined before SPEC is built, and the loader
 * keeps values inside the given ranges.
 */
package com.yourname.stealthanddetection.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** Client settings of the footprints. */
public final class FootprintConfig {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec.BooleanValue ENABLED = BUILDER.define("enabled", true);
    public static final ForgeConfigSpec.BooleanValue HIGHLIGHT_IN_FOCUS = BUILDER.define("highlightInFocus", true);
    public static final ForgeConfigSpec.DoubleValue OPACITY = BUILDER.defineInRange("opacity", 0.35D, 0.0D, 1.0D);
    public static final ForgeConfigSpec.DoubleValue FOCUS_OPACITY = BUILDER.defineInRange("focusOpacity", 0.9D, 0.0D, 1.0D);
    /**
     * Footprint lifetime in ticks, 200 by default and clamped to 20 through 2400.
     */
    public static final ForgeConfigSpec.IntValue LIFETIME_TICKS = BUILDER.defineInRange("lifetimeTicks", 200, 20, 2400);
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    private FootprintConfig() {
    }
}
