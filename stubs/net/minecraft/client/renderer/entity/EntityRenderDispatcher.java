// Stand-in for Minecraft.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Camera;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    public final Camera f_114358_ = new Camera();

    public Quaternionf m_253208_() { return f_114358_.m_253121_(); }
}
