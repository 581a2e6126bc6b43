// Stand-in for Minecraft (see README).
package com.mojang.blaze3d.shaders;

public class Uniform {
    private float value;

    public Uniform(float value) { this.value = value; }
    public void m_5985_(float value) { this.value = value; }

    /** Stand-in's own reader, for the launcher's report. */
    public float value() { return value; }
}
