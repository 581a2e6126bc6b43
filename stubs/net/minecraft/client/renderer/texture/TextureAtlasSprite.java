// Stand-in for Minecraft.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final ResourceLocation name;
    private final float u0, u1;

    public TextureAtlasSprite(ResourceLocation name, float u0, float u1) {
        this.name = name;
        this.u0 = u0;
        this.u1 = u1;
    }

    public ResourceLocation name() { return name; }
    public float m_118409_() { return u0; }
    public float m_118410_() { return u1; }
    /**
     * Fixed at 0 and 1, unlike Minecraft, which returns the sprite's bounds in the atlas.
     */
    public float m_118411_() { return 0.0F; }
    public float m_118412_() { return 1.0F; }
}
