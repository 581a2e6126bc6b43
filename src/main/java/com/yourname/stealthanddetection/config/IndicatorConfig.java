/*
 * Builds the client indicator spec with gap, offset and size, defined before SPEC is built and
 * kept inside their ranges.
 */
package com.yourname.stealthanddetection.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** Client settings of the awareness indicator. */
public final class IndicatorConfig {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec.DoubleValue GAP = BUILDER.defineInRange("gap", 0.8D, 0.0D, 2.0D);
    public static final ForgeConfigSpec.DoubleValue OFFSET = BUILDER.defineInRange("offset", 0.0D, -16.0D, 16.0D);
    public static final ForgeConfigSpec.DoubleValue SIZE = BUILDER.defineInRange("size", 1.0D, 0.25D, 3.0D);
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    private IndicatorConfig() {
    }
}
