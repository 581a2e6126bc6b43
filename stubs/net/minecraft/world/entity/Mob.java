// Stand-in for Minecraft.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    private final PathNavigation navigation = new PathNavigation(this);
    private LivingEntity target;

    protected Mob(Level level, float width, float height, float eyeHeight) { super(level, width, height, eyeHeight); }
    public LivingEntity m_5448_() { return target; }

    public void m_6710_(LivingEntity target) {
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, target);
        if (!MinecraftForge.EVENT_BUS.post(event)) this.target = event.getNewTarget();
    }

    public PathNavigation m_21573_() { return navigation; }

    /**
     * Unlike Minecraft's aiStep, this only ticks target goals, then other goals, then navigation,
     * and does no movement or client-side work.
     */
    public void m_8107_() {
        if (m_9236_().f_46443_) return;
        f_21346_.m_25373_();
        f_21345_.m_25373_();
        navigation.m_7638_();
    }
}
