// Stand-in for Minecraft.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static int nextId;
    private final int id = ++nextId;
    private final UUID uuid = UUID.randomUUID();
    private final Level level;
    private final float width, height, eyeHeight;
    private Vec3 position = Vec3.f_82478_;
    public double f_19854_, f_19856_;
    private float yRot, xRot;
    public int f_19797_;
    public String team;

    protected Entity(Level level, float width, float height, float eyeHeight) {
        this.level = level;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    public Level m_9236_() { return level; }
    public int m_19879_() { return id; }
    public UUID m_20148_() { return uuid; }
    public Vec3 m_20182_() { return position; }
    public double m_20185_() { return position.f_82479_; }
    public double m_20186_() { return position.f_82480_; }
    public double m_20189_() { return position.f_82481_; }
    public void m_6034_(double x, double y, double z) { position = new Vec3(x, y, z); }
    public BlockPos m_20183_() { return BlockPos.m_274446_(position); }
    public float m_146908_() { return yRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public float m_146909_() { return xRot; }
    public float m_20205_() { return width; }
    public float m_20206_() { return height; }
    public float m_20192_() { return eyeHeight; }

    public AABB m_20191_() {
        return new AABB(m_20185_() - width / 2, m_20186_(), m_20189_() - width / 2,
                m_20185_() + width / 2, m_20186_() + height, m_20189_() + width / 2);
    }

    public Vec3 m_146892_() { return position.m_82520_(0.0D, eyeHeight, 0.0D); }

    /**
     * Ignores partialTick, unlike Minecraft, which interpolates the rotation.
     */
    public Vec3 m_20252_(float partialTick) {
        float pitch = xRot * ((float) Math.PI / 180.0F);
        float yaw = -yRot * ((float) Math.PI / 180.0F);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public double m_20280_(Entity other) { return position.m_82557_(other.position); }
    public boolean m_7307_(Entity other) { return team != null && team.equals(other.team); }
    public boolean m_5833_() { return false; }
    /**
     * Always false, unlike Minecraft, which reads the entity's invisible flag.
     */
    public boolean m_20145_() { return false; }
    /**
     * Checks the block just below, unlike Minecraft, which keeps a flag set during movement.
     */
    public boolean m_20096_() { return level.isSolid(BlockPos.m_274446_(position.m_82520_(0.0D, -0.01D, 0.0D))); }

    public void m_8119_() {
        f_19854_ = m_20185_();
        f_19856_ = m_20189_();
        f_19797_++;
    }
}
