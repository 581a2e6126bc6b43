// Stand-in for Minecraft.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    private float health = 20.0F;

    protected LivingEntity(Level level, float width, float height, float eyeHeight) { super(level, width, height, eyeHeight); }
    public boolean m_6084_() { return health > 0.0F; }

    public boolean m_142582_(Entity other) {
        Vec3 from = m_146892_();
        Vec3 to = other.m_146892_();
        return other.m_9236_() == m_9236_() && from.m_82557_(to) <= 128.0D * 128.0D
                && m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                .m_6662_() == HitResult.Type.MISS;
    }

    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().f_46443_ || !m_6084_()) return false;
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getAmount() <= 0.0F) return false;
        // Subtracts the whole amount, with no armor, invulnerability time or death handling as in
        // Minecraft.
        health -= event.getAmount();
        return true;
    }

    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        m_8107_();
    }

    public void m_8107_() {}
}
