// Stand-in for Minecraft.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class Camera {
    private final Quaternionf rotation = new Quaternionf();
    private Vec3 position = Vec3.f_82478_;
    private Entity entity;

    /**
     * No partial-tick blending here, unlike Minecraft's camera, which interpolates between ticks.
     */
    public void m_90575_(Entity entity) {
        this.entity = entity;
        position = entity.m_146892_();
        rotation.rotationYXZ(-entity.m_146908_() * ((float) Math.PI / 180.0F), entity.m_146909_() * ((float) Math.PI / 180.0F), 0.0F);
    }

    public Vec3 m_90583_() { return position; }
    public Entity m_90592_() { return entity; }
    public Quaternionf m_253121_() { return rotation; }
}
