package com.yourname.stealthanddetection.event;

import com.yourname.stealthanddetection.ai.StealthAwarenessTracker;
import com.yourname.stealthanddetection.ai.StealthMobRules;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Noises that players make and hostile mobs hear. */
public final class StealthSoundEvents {
    private StealthSoundEvents() {
    }

    /**
     * Hostile mobs within the radius of the position hear the player: their awareness rises by
     * 1.5 times the loudness at the position, falling to nothing at the radius, so loud noises lock
     * the nearest. canLock lets the noise itself take a hearer to the alert; blockedByWalls keeps it
     * from hearers whose straight line to the position crosses a solid block.
     */
    public static void emitNoise(ServerLevel level, Player player, Vec3 position, double radius,
            float loudness, boolean canLock, boolean blockedByWalls) {
        for (Mob mob : level.m_6443_(Mob.class, new AABB(position, position).m_82400_(radius),
                mob -> mob.m_6084_() && StealthMobRules.isHostile(mob) && !mob.m_7307_(player))) {
            double distance = Math.sqrt(mob.m_20182_().m_82557_(position));
            if (distance > radius || blockedByWalls && level.m_45547_(new ClipContext(mob.m_146892_(), position,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mob)).m_6662_() != HitResult.Type.MISS) {
                continue;
            }
            StealthAwarenessTracker.raise(mob, player, loudness * 1.5F * (float) (1.0D - distance / radius), canLock);
        }
    }
}
