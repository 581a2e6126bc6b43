/*
 * Walks a mob along the route of the rally that GroupAlertTracker reports for it, and claims only
 * the MOVE flag. The entry check fetches and caches the rally. It accepts the rally only when the
 * mob is beyond 1.5 blocks of the rally position (compared squared, as 2.25), the route fails
 * m_77392_, and needsApproach holds. The continuation check also requires the tracker to still
 * return the same Rally instance. Starting hands the route to the navigator at speed 1.1, ticks
 * check progress every 20 game ticks, and stopping halts navigation.
 */
package com.yourname.stealthanddetection.ai.goal;

import com.yourname.stealthanddetection.ai.GroupAlertTracker;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/** Moves a mob along the route to an alerted group member's rally point. */
public final class JoinAlarmGoal extends Goal {
    /**
     * Squared progress threshold: moving less than 0.5 blocks between two 20-tick checks counts as
     * stalled.
     */
    private static final double MIN_PROGRESS_SQR = 0.5 * 0.5;
    private final Mob mob;
    private GroupAlertTracker.Rally rally;
    private Vec3 lastProgressPosition;
    private long nextRouteCheck;

    public JoinAlarmGoal(Mob mob) {
        this.mob = mob;
        m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        rally = GroupAlertTracker.rally(mob);
        return rally != null
                && mob.m_20182_().m_82557_(rally.position()) > 1.5 * 1.5
                && !rally.route().m_77392_()
                && needsApproach();
    }

    @Override
    public boolean m_8045_() {
        return rally != null
                && GroupAlertTracker.rally(mob) == rally
                && mob.m_20182_().m_82557_(rally.position()) > 1.5 * 1.5
                && needsApproach();
    }
    /**
     * Only needed while the target is more than 30 blocks away (900 squared) or out of sight;
     * otherwise the attack/repath goals handle it.
     */
    private boolean needsApproach() {
        LivingEntity target = mob.m_5448_();
        return target != null && (mob.m_20280_(target) > 900.0 || !mob.m_142582_(target));
    }

    @Override
    public void m_8056_() {
        mob.m_21573_().m_26536_(rally.route(), 1.1D);
        lastProgressPosition = mob.m_20182_();
        nextRouteCheck = mob.m_9236_().m_46467_() + 20;
    }

    @Override
    public void m_8037_() {
        long gameTime = mob.m_9236_().m_46467_();
        if (gameTime < nextRouteCheck) {
            return;
        }
        // Checks run at most once per 20 game ticks. The early return above skips the re-sample at
        // the bottom, so progress is measured across that whole window.
        nextRouteCheck = gameTime + 20;
        if (mob.m_21573_().m_26571_()
                || mob.m_20182_().m_82557_(lastProgressPosition) < MIN_PROGRESS_SQR) {
            // Navigation finished or stalled: ask the tracker for the current rally.
            GroupAlertTracker.Rally updated = GroupAlertTracker.refreshRally(mob);
            if (updated == null) {
                mob.m_21573_().m_26573_();
                rally = null;
                return;
            }
            // When the tracker returns the same instance, the current path is kept; only a
            // different rally restarts navigation on its route.
            if (updated != rally) {
                rally = updated;
                mob.m_21573_().m_26536_(rally.route(), 1.1D);
            }
        }
        lastProgressPosition = mob.m_20182_();
    }

    @Override
    public void m_8041_() {
        mob.m_21573_().m_26573_();
    }
}
