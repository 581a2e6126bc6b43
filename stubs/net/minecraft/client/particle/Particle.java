// Stand-in for Minecraft.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public abstract class Particle {
    protected final ClientLevel f_107208_;
    protected double f_107209_, f_107210_, f_107211_, f_107212_, f_107213_, f_107214_, f_107215_, f_107216_, f_107217_;
    protected boolean f_107219_ = true, f_107220_;
    protected int f_107224_, f_107225_ = 20;
    protected float f_107226_, f_107227_ = 1.0F, f_107228_ = 1.0F, f_107229_ = 1.0F, f_107230_ = 1.0F, f_172258_ = 0.98F;

    protected Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        f_107208_ = level;
        m_107264_(x, y, z);
        f_107209_ = x;
        f_107210_ = y;
        f_107211_ = z;
        // Keeps the given velocity as is, unlike Minecraft, whose constructor adds random spread
        // to it.
        f_107215_ = xd;
        f_107216_ = yd;
        f_107217_ = zd;
    }

    public void m_5989_() {
        f_107209_ = f_107212_;
        f_107210_ = f_107213_;
        f_107211_ = f_107214_;
        if (f_107224_++ >= f_107225_) {
            m_107274_();
            return;
        }
        f_107216_ -= 0.04D * f_107226_;
        // Sets the position outright, with no block collision, unlike Minecraft's move, which
        // stops particles at blocks.
        m_107264_(f_107212_ + f_107215_, f_107213_ + f_107216_, f_107214_ + f_107217_);
        f_107215_ *= f_172258_;
        f_107216_ *= f_172258_;
        f_107217_ *= f_172258_;
    }

    public abstract void m_5744_(VertexConsumer buffer, Camera camera, float partialTicks);

    public abstract ParticleRenderType m_7556_();

    public void m_107264_(double x, double y, double z) {
        f_107212_ = x;
        f_107213_ = y;
        f_107214_ = z;
    }

    public void m_107274_() { f_107220_ = true; }
    public boolean m_107276_() { return !f_107220_; }

    public int m_6355_(float partialTick) {
        return LevelRenderer.m_109541_(f_107208_, BlockPos.m_274446_(new Vec3(f_107212_, f_107213_, f_107214_)));
    }
}
