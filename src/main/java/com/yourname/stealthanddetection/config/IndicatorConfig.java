package com.yourname.stealthanddetection.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** Client settings of the awareness indicator over mobs. */
public final class IndicatorConfig {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec.DoubleValue GAP = BUILDER
            .comment("Gap between the mob's top and the indicator, in blocks.").defineInRange("gap", 0.8D, 0.0D, 2.0D);
    public static final ForgeConfigSpec.DoubleValue OFFSET = BUILDER
            .comment("Extra height of the indicator, in blocks.").defineInRange("offset", 0.0D, -16.0D, 16.0D);
    public static final ForgeConfigSpec.DoubleValue SIZE = BUILDER
            .comment("Size of the indicator.").defineInRange("size", 1.0D, 0.25D, 3.0D);
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    private IndicatorConfig() {
    }
}
