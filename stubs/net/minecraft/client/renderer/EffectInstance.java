// Stand-in for Minecraft.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.Uniform;

import java.util.Map;

public class EffectInstance {
    private final Map<String, Uniform> uniforms;

    /**
     * The name goes unused, unlike Minecraft, which loads the shader program by it.
     */
    public EffectInstance(String name, Map<String, Uniform> uniforms) {
        this.uniforms = uniforms;
    }

    public Uniform m_108952_(String name) { return uniforms.get(name); }
}
