// Stand-in for Forge.
package net.minecraftforge.registries;

import net.minecraft.core.particles.ParticleType;

/**
 * Starts empty here, unlike Forge's game-filled particle registry.
 */
public class ForgeRegistries {
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = new IForgeRegistry<>();
}
