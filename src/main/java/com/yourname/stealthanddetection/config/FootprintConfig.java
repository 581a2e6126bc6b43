package com.yourname.stealthanddetection.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** Client settings of the footprints that walking entities leave. */
public final class FootprintConfig {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec.BooleanValue ENABLED = BUILDER
            .comment("Show footprints.").define("enabled", true);
    public static final ForgeConfigSpec.BooleanValue HIGHLIGHT_IN_FOCUS = BUILDER
            .comment("Highlight footprints while Focus is on.").define("highlightInFocus", true);
    public static final ForgeConfigSpec.DoubleValue OPACITY = BUILDER
            .comment("Opacity of a footprint.").defineInRange("opacity", 0.35D, 0.0D, 1.0D);
    public static final ForgeConfigSpec.DoubleValue FOCUS_OPACITY = BUILDER
            .comment("Opacity of a highlighted footprint.").defineInRange("focusOpacity", 0.9D, 0.0D, 1.0D);
    public static final ForgeConfigSpec.IntValue LIFETIME_TICKS = BUILDER
            .comment("How long a footprint lasts, in ticks.").defineInRange("lifetimeTicks", 200, 20, 2400);
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    private FootprintConfig() {
    }
}
