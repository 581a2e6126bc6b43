// Stand-in for Minecraft.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    public final List<Vertex> vertices = new ArrayList<>();
    private double x, y, z;
    private float u, v, alpha;
    private int light;

    public VertexConsumer m_5483_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    /**
     * Drops red, green and blue, which Minecraft's BufferBuilder writes into each vertex.
     */
    public VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
        this.alpha = alpha;
        return this;
    }

    public VertexConsumer m_7421_(float u, float v) {
        this.u = u;
        this.v = v;
        return this;
    }

    public VertexConsumer m_86008_(int overlay) { return this; }

    public VertexConsumer m_85969_(int light) {
        this.light = light;
        return this;
    }

    public VertexConsumer m_5601_(float x, float y, float z) { return this; }
    public void m_5752_() { vertices.add(new Vertex(x, y, z, u, v, alpha, light)); }

    public record Vertex(double x, double y, double z, float u, float v, float alpha, int light) {}
}
