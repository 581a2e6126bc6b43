/*
 * Finds visible ground blood pools from the Iron & Blood mod near a hostile mob and reports them
 * to StealthAwarenessTracker. available() binds the mod's pool data and config flag by reflection
 * once. nearby() reads a per-level snapshot, rebuilt at most every SCAN_INTERVAL ticks, of pools
 * that are not too faded, bucketed by chunk. observe() checks the nearest pools with canSee(),
 * which applies a 12-block limit before reusing CorpseboundCompat's view and ray test. Reflective
 * failures go through disable(), which turns the integration off for the session.
 */
package com.yourname.stealthanddetection.integration;

import com.mojang.logging.LogUtils;
import com.yourname.stealthanddetection.ai.StealthAwarenessTracker;
import com.yourname.stealthanddetection.ai.StealthMobRules;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModList;

/** Optional, snapshot-based discovery of visible Iron &amp; Blood ground blood pools. */
public final class IronBloodCompat {
    /**
     * Tighter than CorpseboundCompat's 16 blocks, so blood has to be closer than a corpse to be
     * noticed.
     */
    public static final double SIGHT_RANGE = 12.0D;

    private static final double SIGHT_RANGE_SQUARED = SIGHT_RANGE * SIGHT_RANGE;
    private static final int SCAN_INTERVAL = 10;
    private static final int MAX_CANDIDATES = 64;
    /**
     * Weak keys let an unloaded ServerLevel be collected along with its snapshot.
     */
    private static final Map<ServerLevel, Snapshot> CACHE = new WeakHashMap<>();
    private static boolean initialized;
    private static Access access;

    private IronBloodCompat() {
    }

    /**
     * Uses the same gating as the corpse scan: server level, the m_6084_ and isHostile checks, no
     * m_5448_, and f_19797_ a multiple of 10.
     */
    public static void observe(Mob mob) {
        if (!(mob.m_9236_() instanceof ServerLevel level) || !mob.m_6084_()
                || !StealthMobRules.isHostile(mob) || mob.m_5448_() != null
                || mob.f_19797_ % SCAN_INTERVAL != 0) {
            return;
        }
        int checked = 0;
        for (Blood blood : nearby(level, mob.m_20182_())) {
            // Only the closest few pools are checked per scan.
            if (++checked > 8) {
                return;
            }
            // The scan stops only when the tracker accepts the pool and the mob's detection is at
            // least 0.30; otherwise it goes on to the next of the eight nearest pools.
            if (canSee(mob, blood.position()) && StealthAwarenessTracker.noticeBlood(
                    mob, blood.id(), blood.position())
                    && StealthAwarenessTracker.get(mob).orElseThrow().detection() >= 0.30F) {
                return;
            }
        }
    }

    public static boolean canSee(Mob mob, Vec3 position) {
        // The 12-block check comes first, so the angle test and ray cast run only for pools
        // already within range.
        return mob.m_146892_().m_82557_(position) <= SIGHT_RANGE_SQUARED
                && CorpseboundCompat.canSee(mob, position);
    }

    public static List<Blood> nearby(ServerLevel level, Vec3 position) {
        // The mod's ENABLE_GROUND_BLOOD_POOLS flag is read on every call, so turning it off hides
        // pools without disabling the integration.
        if (!available() || !access.enabled.get()) {
            return List.of();
        }
        try {
            long tick = level.m_46467_();
            Snapshot snapshot = CACHE.get(level);
            // The snapshot is rebuilt when there is none, when tick went backwards, or when it is
            // 10 or more ticks old.
            if (snapshot == null || tick < snapshot.tick || tick - snapshot.tick >= SCAN_INTERVAL) {
                snapshot = readSnapshot(level, tick);
                CACHE.put(level, snapshot);
            }
            List<Blood> nearby = new ArrayList<>();
            // Floors to chunk coordinates; a range of 12 blocks usually spans two or three chunks
            // per axis.
            int minX = BlockPos.m_274446_(position.m_82520_(-SIGHT_RANGE, 0.0D, -SIGHT_RANGE)).m_123341_() >> 4;
            int minZ = BlockPos.m_274446_(position.m_82520_(-SIGHT_RANGE, 0.0D, -SIGHT_RANGE)).m_123343_() >> 4;
            int maxX = BlockPos.m_274446_(position.m_82520_(SIGHT_RANGE, 0.0D, SIGHT_RANGE)).m_123341_() >> 4;
            int maxZ = BlockPos.m_274446_(position.m_82520_(SIGHT_RANGE, 0.0D, SIGHT_RANGE)).m_123343_() >> 4;
            for (int x = minX; x <= maxX; x++) {
                for (int z = minZ; z <= maxZ; z++) {
                    for (Blood blood : snapshot.cells.getOrDefault(ChunkPos.m_45589_(x, z), List.of())) {
                        if (position.m_82557_(blood.position()) <= SIGHT_RANGE_SQUARED) {
                            nearby.add(blood);
                        }
                    }
                }
            }
            // Sorted nearest first and capped at 64, of which observe() examines at most 8.
            return nearby.stream()
                    .sorted(Comparator.comparingDouble(blood -> position.m_82557_(blood.position())))
                    .limit(MAX_CANDIDATES)
                    .toList();
        } catch (ReflectiveOperationException | RuntimeException failure) {
            disable(failure);
            return List.of();
        }
    }

    /**
     * initialized is set before construction, so a missing mod or a failed bind is decided once
     * and never retried.
     */
    public static boolean available() {
        if (initialized) {
            return access != null;
        }
        initialized = true;
        if (!ModList.get().isLoaded("iron_and_blood")) {
            return false;
        }
        try {
            access = new Access();
            LogUtils.getLogger().info("Iron & Blood visible blood awareness integration enabled");
        } catch (ReflectiveOperationException | RuntimeException | LinkageError failure) {
            disable(failure);
        }
        return access != null;
    }

    private static Snapshot readSnapshot(ServerLevel level, long tick) throws ReflectiveOperationException {
        Map<Long, List<Blood>> cells = new HashMap<>();
        // get is a static method taking the ServerLevel, so it is invoked with a null receiver.
        Object data = access.get.invoke(null, level);
        for (Object pool : (Collection<?>) access.pools.invoke(data)) {
            float dilution = ((Number) access.dilution.invoke(pool)).floatValue();
            int burnTicks = ((Number) access.burnTicks.invoke(pool)).intValue();
            // Smoothstep of the dilution, faded further by burning.
            float permeation = dilution * dilution * (3.0F - 2.0F * dilution);
            // At dilution 0.5, permeation is 0.25 × 2 = 0.5; with burnTicks 50 the gate is 0.5 ×
            // 0.5 = 0.25, which is kept. Dilution 1 or burnTicks of 100 or more gives a gate of 0,
            // which is skipped.
            float gate = (1.0F - permeation) * Math.max(0.0F, 1.0F - burnTicks / 100.0F);
            // A NaN dilution makes the gate NaN, and NaN < 0.05 is false, so the isFinite test is
            // what drops it.
            if (!Float.isFinite(dilution) || gate < 0.05F) {
                continue;
            }

            double x = ((Number) access.x.invoke(pool)).doubleValue();
            double y = ((Number) access.y.invoke(pool)).doubleValue();
            double z = ((Number) access.z.invoke(pool)).doubleValue();
            Direction face = (Direction) access.face.invoke(pool);
            Object support = access.support.invoke(pool);
            // With a support, the coordinate on the face's axis is replaced by plane, snapping the
            // pool onto the supporting surface.
            if (support != null) {
                double plane = ((Number) access.plane.invoke(support)).doubleValue();
                switch (face.m_122434_()) {
                    case X -> x = plane;
                    case Y -> y = plane;
                    case Z -> z = plane;
                }
            }
            // Each face component adds 0.03 along that axis: with components (0, 1, 0) and a plane
            // of 64, y becomes 64.03.
            Vec3 position = new Vec3(
                    x + face.m_122429_() * 0.03D,
                    y + face.m_122430_() * 0.03D,
                    z + face.m_122431_() * 0.03D);
            if (!Double.isFinite(position.f_82479_) || !Double.isFinite(position.f_82480_)
                    || !Double.isFinite(position.f_82481_) || !level.m_46805_(BlockPos.m_274446_(position))) {
                continue;
            }
            long id = ((Number) access.id.invoke(pool)).longValue();
            BlockPos block = BlockPos.m_274446_(position);
            cells.computeIfAbsent(ChunkPos.m_45589_(block.m_123341_() >> 4, block.m_123343_() >> 4),
                    ignored -> new ArrayList<>()).add(new Blood(new UUID(4777280506595115008L, id), position));
        }
        return new Snapshot(tick, cells);
    }

    /**
     * With access null, available() returns false from then on, and the cleared CACHE drops
     * snapshots read through the old accessors.
     */
    private static void disable(Throwable failure) {
        access = null;
        CACHE.clear();
        LogUtils.getLogger().warn(
                "Iron & Blood awareness disabled: unsupported server blood record layout", failure);
    }

    public record Blood(UUID id, Vec3 position) {
    }

    private record Snapshot(long tick, Map<Long, List<Blood>> cells) {
    }

    private static final class Access {
        final Method get;
        final Method pools;
        final Method id;
        final Method x;
        final Method y;
        final Method z;
        final Method dilution;
        final Method burnTicks;
        final Method face;
        final Method support;
        final Method plane;
        /**
         * Read from the mod's static config field, so the flag's current value is seen at each
         * nearby() call.
         */
        final ForgeConfigSpec.BooleanValue enabled;

        Access() throws ReflectiveOperationException {
            Class<?> data = Class.forName("com.ironblood.blood.ServerBloodPoolData");
            get = data.getMethod("get", ServerLevel.class);
            pools = data.getMethod("pools");
            Class<?> pool = Class.forName("com.ironblood.blood.ServerBloodPoolData$Pool");
            id = pool.getMethod("id");
            x = pool.getMethod("x");
            y = pool.getMethod("y");
            z = pool.getMethod("z");
            dilution = pool.getMethod("dilution");
            burnTicks = pool.getMethod("burnTicks");
            face = pool.getMethod("surfaceFace");
            support = pool.getMethod("support");
            // plane is looked up on the declared return type of support(), which must expose a
            // public no-argument plane().
            plane = support.getReturnType().getMethod("plane");
            enabled = (ForgeConfigSpec.BooleanValue) Class.forName("com.ironblood.config.IronBloodConfig")
                    .getField("ENABLE_GROUND_BLOOD_POOLS")
                    .get(null);
        }
    }
}
