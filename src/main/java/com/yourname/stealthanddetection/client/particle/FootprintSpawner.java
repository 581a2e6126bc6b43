/*
 * At the end of each client tick, adds every moving living entity's horizontal distance since the
 * last tick to a per-entity running total. When the total reaches 0.8 blocks it is reset and one
 * footprint particle is spawned at the entity's feet, carrying the direction of travel and the
 * entity's width as the particle's three parameters.
 */
package com.yourname.stealthanddetection.client.particle;

import com.yourname.stealthanddetection.StealthAndDetection;
import com.yourname.stealthanddetection.config.FootprintConfig;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Each living entity but the local player that walks on the ground leaves a footprint a step. */
@Mod.EventBusSubscriber(modid = "stealthanddetection", value = Dist.CLIENT)
public final class FootprintSpawner {
    private static final double STEP = 0.8D;
    /**
     * Weak keys, so entities that are no longer referenced drop out of the totals.
     */
    private static final Map<Entity, Double> WALKED = new WeakHashMap<>();

    private FootprintSpawner() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        Minecraft client = Minecraft.m_91087_();
        // Runs once per tick, in the END phase only, and not before a level exists or while
        // footprints are disabled.
        if (event.phase != TickEvent.Phase.END || client.f_91073_ == null || !FootprintConfig.ENABLED.get()) {
            return;
        }
        for (Entity entity : client.f_91073_.m_104735_()) {
            double dx = entity.m_20185_() - entity.f_19854_;
            double dz = entity.m_20189_() - entity.f_19856_;
            double moved = Math.sqrt(dx * dx + dz * dz);
            // Skipped entities keep their running total, so a jump pauses the count without
            // resetting it; the 0.001 floor also rules out a zero divisor below.
            if (!(entity instanceof LivingEntity) || entity == client.f_91074_ || !entity.m_20096_() || moved < 1.0E-3D) {
                continue;
            }
            // For 0.3 blocks a tick the totals run 0.3, 0.6, 0.9, so the third tick prints and
            // resets to 0, dropping the extra 0.1.
            if (WALKED.merge(entity, moved, Double::sum) >= STEP) {
                WALKED.put(entity, 0.0D);
                // Spawned 0.01 above the feet; dx / moved and dz / moved form a unit direction.
                client.f_91073_.m_7106_(StealthAndDetection.FOOTPRINT.get(), entity.m_20185_(),
                        entity.m_20186_() + 0.01D, entity.m_20189_(), dx / moved, entity.m_20205_(), dz / moved);
            }
        }
    }
}
