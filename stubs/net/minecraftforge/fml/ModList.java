// Stand-in for Forge.
package net.minecraftforge.fml;

import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    /**
     * Fixed set; Forge reports actually loaded mods.
     */
    private final Set<String> loaded = Set.of("stealthanddetection", "ragdollcorpses", "iron_and_blood");

    public static ModList get() { return INSTANCE; }
    public boolean isLoaded(String modId) { return loaded.contains(modId); }
}
