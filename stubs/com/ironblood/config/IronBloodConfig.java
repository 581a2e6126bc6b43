// Stand-in for the blood mod (mod id iron_and_blood).
package com.ironblood.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class IronBloodConfig {
    public static final ForgeConfigSpec.BooleanValue ENABLE_GROUND_BLOOD_POOLS =
            new ForgeConfigSpec.Builder().define("enableGroundBloodPools", true);
}
