/*
 * Finds active corpses from the Corpsebound mod ("ragdollcorpses") near a hostile mob and reports
 * the ones it can see to StealthAwarenessTracker. available() binds the mod's server classes by
 * reflection once, and nearby() reads a per-level snapshot of corpse positions, rebuilt at most
 * every SCAN_INTERVAL ticks and bucketed by chunk. observe() runs nearby() and then canSee(),
 * which tests range, view angle and a block ray. Any reflective failure calls disable(), which
 * turns the integration off for the rest of the session.
 */
package com.yourname.stealthanddetection.integration;

import com.mojang.logging.LogUtils;
import com.yourname.stealthanddetection.ai.StealthAwarenessTracker;
import com.yourname.stealthanddetection.ai.StealthMobRules;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;

/** Optional, snapshot-based discovery of active Corpsebound corpse positions. */
public final class CorpseboundCompat {
    /**
     * Serves both as the radius for gathering corpses in nearby() and as the distance cut-off in
     * canSee(), measured from the eye.
     */
    public static final double SIGHT_RANGE = 16.0D;
    private static final int SCAN_INTERVAL = 10;
    private static final int MAX_CANDIDATES = 64;
    /**
     * cos(120°) is -0.5, so any direction up to 120° from the look vector passes: a 240° cone that
     * leaves only a 120° blind wedge behind the mob.
     */
    private static final double FOV_COSINE = Math.cos(Math.toRadians(120.0D));
    /**
     * Weak keys let an unloaded ServerLevel be collected along with its snapshot.
     */
    private static final Map<ServerLevel, Snapshot> CACHE = new WeakHashMap<>();
    /**
     * Once initialized is true, a null access means the integration is off, either because the mod
     * is absent or because disable() ran.
     */
    private static boolean initialized;
    private static Access access;

    private CorpseboundCompat() {
    }

    /**
     * Skips client levels, mobs failing the checks on m_6084_ or isHostile, mobs whose m_5448_ is
     * set, and every call where f_19797_ is not a multiple of 10.
     */
    public static void observe(Mob mob) {
        if (!(mob.m_9236_() instanceof ServerLevel level) || !mob.m_6084_()
                || !StealthMobRules.isHostile(mob) || mob.m_5448_() != null
                || mob.f_19797_ % SCAN_INTERVAL != 0) {
            return;
        }
        // Candidates come nearest first, so the mob reacts to the closest visible corpse and stops
        // at the first one the tracker accepts.
        for (Corpse corpse : nearby(level, mob.m_20182_())) {
            if (canSee(mob, corpse.position())
                    && StealthAwarenessTracker.noticeCorpse(mob, corpse.id(), corpse.position())) {
                return;
            }
        }
    }

    /**
     * Does not depend on the Corpsebound mod being loaded, which is why IronBloodCompat reuses it
     * for blood pools.
     */
    public static boolean canSee(Mob mob, Vec3 position) {
        if (!(mob.m_9236_() instanceof ServerLevel level)
                || !level.m_46805_(BlockPos.m_274446_(position))) {
            return false;
        }
        Vec3 eye = mob.m_146892_();
        Vec3 toCorpse = position.m_82546_(eye);
        double distanceSqr = toCorpse.m_82556_();
        if (distanceSqr > SIGHT_RANGE * SIGHT_RANGE) {
            return false;
        }
        // A target within 1e-8 squared of the eye has no usable direction to normalize, so the
        // angle test is skipped and only the ray decides.
        if (distanceSqr > 1.0E-8D
                && mob.m_20252_(1.0F).m_82541_().m_82526_(toCorpse.m_82541_()) < FOV_COSINE) {
            return false;
        }
        // The ray stops on collision shapes and ignores fluids; a MISS means nothing solid lies
        // between the eye and the target.
        BlockHitResult hit = level.m_45547_(new ClipContext(
                eye, position, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mob));
        return hit.m_6662_() == HitResult.Type.MISS;
    }

    public static List<Corpse> nearby(ServerLevel level, Vec3 position) {
        if (!available()) {
            return List.of();
        }
        try {
            long tick = level.m_46467_();
            Snapshot snapshot = CACHE.get(level);
            // The snapshot is rebuilt when there is none, when tick went backwards, or when it is
            // 10 or more ticks old. Mobs that scan within that window share one reflective read.
            if (snapshot == null || tick < snapshot.tick || tick - snapshot.tick >= SCAN_INTERVAL) {
                snapshot = readSnapshot(level, tick);
                CACHE.put(level, snapshot);
            }

            List<Corpse> nearby = new ArrayList<>();
            // The >> 4 shift floors block coordinates to chunk coordinates, including negative
            // ones: at x = -5, the block range -21..11 gives chunks -2..0.
            int minX = BlockPos.m_274446_(position.m_82520_(-SIGHT_RANGE, 0.0D, -SIGHT_RANGE))
                    .m_123341_() >> 4;
            int minZ = BlockPos.m_274446_(position.m_82520_(-SIGHT_RANGE, 0.0D, -SIGHT_RANGE))
                    .m_123343_() >> 4;
            int maxX = BlockPos.m_274446_(position.m_82520_(SIGHT_RANGE, 0.0D, SIGHT_RANGE))
                    .m_123341_() >> 4;
            int maxZ = BlockPos.m_274446_(position.m_82520_(SIGHT_RANGE, 0.0D, SIGHT_RANGE))
                    .m_123343_() >> 4;
            for (int x = minX; x <= maxX; x++) {
                for (int z = minZ; z <= maxZ; z++) {
                    for (Corpse corpse : snapshot.cells.getOrDefault(ChunkPos.m_45589_(x, z), List.of())) {
                        if (position.m_82557_(corpse.position()) <= SIGHT_RANGE * SIGHT_RANGE) {
                            nearby.add(corpse);
                        }
                    }
                }
            }
            // Sorting by squared distance and keeping 64 bounds the work done in observe().
            return nearby.stream()
                    .sorted(Comparator.comparingDouble(corpse -> position.m_82557_(corpse.position())))
                    .limit(MAX_CANDIDATES)
                    .toList();
        } catch (ReflectiveOperationException | RuntimeException failure) {
            // Casts and reflective calls inside readSnapshot() raise exceptions here, so a layout
            // change turns the integration off instead of failing on every tick.
            disable(failure);
            return List.of();
        }
    }

    public static boolean available() {
        if (initialized) {
            return access != null;
        }
        // Set before the attempt, so a failed construction is never retried.
        initialized = true;
        if (!ModList.get().isLoaded("ragdollcorpses")) {
            return false;
        }
        try {
            access = new Access();
            LogUtils.getLogger().info("Corpsebound corpse awareness integration enabled");
        } catch (ReflectiveOperationException | RuntimeException | LinkageError failure) {
            disable(failure);
        }
        return access != null;
    }

    private static Snapshot readSnapshot(ServerLevel level, long tick) throws ReflectiveOperationException {
        Map<Long, List<Corpse>> cells = new HashMap<>();
        // STATES is a static map read with a null receiver and keyed by level.m_7654_(); with no
        // entry for that key, the snapshot is empty.
        Object state = ((Map<?, ?>) access.states.get(null)).get(level.m_7654_());
        if (state == null) {
            return new Snapshot(tick, cells);
        }
        for (Object record : ((Map<?, ?>) access.records.get(state)).values()) {
            // Keeps only corpses that are active, not fully buried, in this level's dimension and,
            // when the ashed method exists, not ashed.
            if (!(Boolean) access.active.invoke(record) || (Boolean) access.buried.invoke(record)
                    || !level.m_46472_().equals(access.dimension.invoke(record))
                    || access.ashed != null && (Boolean) access.ashed.invoke(record)) {
                continue;
            }
            // Non-finite anchors, and anchors at block positions that level.m_46805_ rejects, are
            // dropped so that later distance maths and chunk keys stay valid.
            Vec3 position = (Vec3) access.anchor.invoke(access.physics.invoke(record));
            if (!Double.isFinite(position.f_82479_) || !Double.isFinite(position.f_82480_)
                    || !Double.isFinite(position.f_82481_) || !level.m_46805_(BlockPos.m_274446_(position))) {
                continue;
            }
            UUID id = (UUID) access.id.invoke(record);
            BlockPos block = BlockPos.m_274446_(position);
            // Keyed the same way as the lookup in nearby(), from the anchor's block position.
            cells.computeIfAbsent(ChunkPos.m_45589_(block.m_123341_() >> 4, block.m_123343_() >> 4),
                    ignored -> new ArrayList<>()).add(new Corpse(id, position));
        }
        return new Snapshot(tick, cells);
    }

    /**
     * Clearing CACHE drops snapshots read through the old accessors; with access null, every later
     * available() call returns false.
     */
    private static void disable(Throwable failure) {
        access = null;
        CACHE.clear();
        LogUtils.getLogger().warn(
                "Corpsebound corpse awareness disabled: unsupported server record layout", failure);
    }

    public record Corpse(UUID id, Vec3 position) {
    }

    /**
     * cells maps a chunk key from ChunkPos.m_45589_ to the corpses whose anchors lie in that
     * chunk.
     */
    private record Snapshot(long tick, Map<Long, List<Corpse>> cells) {
    }

    /**
     * Builds every reflective handle up front, so a missing class or member fails in available()
     * and not during a scan.
     */
    private static final class Access {
        final Field states;
        final Field records;
        final Method id;
        final Method dimension;
        final Method active;
        final Method buried;
        final Method physics;
        final Method anchor;
        final Method ashed;

        Access() throws ReflectiveOperationException {
            Class<?> manager = Class.forName("dev.ragdollcorpses.server.ServerCorpseManager");
            states = manager.getDeclaredField("STATES");
            states.setAccessible(true);
            Class<?> state = Class.forName("dev.ragdollcorpses.server.ServerCorpseManager$State");
            records = state.getDeclaredField("records");
            records.setAccessible(true);
            Class<?> record = Class.forName("dev.ragdollcorpses.server.ServerCorpseRecord");
            id = record.getMethod("corpseId");
            dimension = record.getMethod("dimension");
            active = declared(record, "isActive");
            buried = declared(record, "fullyBuried");
            physics = declared(record, "physics");
            // The anchor accessor is found on whatever type physics() declares as its return type.
            anchor = physics.getReturnType().getMethod("anchor");
            Method ash;
            // ashed is optional; when the record has no such method it stays null and
            // readSnapshot() skips that filter.
            try {
                ash = record.getMethod("ashed");
            } catch (NoSuchMethodException olderVersion) {
                ash = null;
            }
            ashed = ash;
        }

        /**
         * Non-public methods need getDeclaredMethod plus setAccessible; the public corpseId and
         * dimension use getMethod.
         */
        private static Method declared(Class<?> type, String name) throws ReflectiveOperationException {
            Method method = type.getDeclaredMethod(name);
            method.setAccessible(true);
            return method;
        }
    }
}
