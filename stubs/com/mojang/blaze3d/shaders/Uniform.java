// Stand-in for Minecraft.
package com.mojang.blaze3d.shaders;

/**
 * Holds one float; Minecraft's Uniform buffers values for a shader.
 */
public class Uniform {
    private float value;

    public Uniform(float value) { this.value = value; }
    public void m_5985_(float value) { this.value = value; }

    public float value() { return value; }
}
