/*
 * Spreads a hostile mob's locked alert on a player to idle hostile mobs that have a route to it.
 * Each source has an Alarm that tick rebuilds whenever the source's state, target or tick
 * continuity breaks. Listeners that confirm get a Rally towards the source and an Alarm of their
 * own, so the alert chains outward. Route searches share a per-level budget of 64 per game tick,
 * which rally, hasRally and refreshRally also consult.
 */
package com.yourname.stealthanddetection.ai;

import com.yourname.stealthanddetection.network.MobAwarenessDisplay;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

/**
 * Spreads locked combat alerts from a hostile mob to nearby idle hostile mobs that can find a route
 * to it. Alerted listeners get a rally towards the source and start spreading the alert themselves.
 */
public final class GroupAlertTracker {
	public static final double RADIUS = 5.0D;
	public static final int DELAY_TICKS = 10;
	public static final double AREA_RADIUS = 32.0D;
	public static final int AREA_DELAY_TICKS = 100;
	private static final Map<Mob, Alarm> ALARMS = new WeakHashMap<>();
	private static final Map<Mob, Rally> RALLIES = new WeakHashMap<>();
	private static final Map<Level, RouteBudget> BUDGETS = new WeakHashMap<>();

	private GroupAlertTracker() {
	}

	public static void tick(Mob source) {
		if (source.m_9236_().f_46443_) return;
		StealthAwarenessTracker.AwarenessState sourceState =
				StealthAwarenessTracker.get(source).orElse(null);
		// Any failed condition drops the alarm; beyond 30 blocks the source keeps it only while it
		// has a rally on the same player.
		if (!source.m_6084_() || !StealthMobRules.isHostile(source)
				|| !(source.m_5448_() instanceof Player player)
				|| !eligiblePlayer(player) || player.m_9236_() != source.m_9236_()
				|| source.m_7307_(player) || (source.m_20280_(player) > 30.0D * 30.0D && !hasRally(source, player))
				|| sourceState == null || !sourceState.lockedAlert() || sourceState.suppressed()
				|| sourceState.targetId().filter(player.m_20148_()::equals).isEmpty()) {
			ALARMS.remove(source);
			return;
		}
		long tick = source.m_9236_().m_46467_();
		Alarm alarm = ALARMS.get(source);
		// A target change or a skipped tick starts a fresh Alarm, resetting started, listener
		// delays and retries.
		if (alarm == null || !alarm.target.equals(player.m_20148_()) || tick - alarm.lastTick > 1L) {
			alarm = new Alarm(player.m_20148_(), tick);
			ALARMS.put(source, alarm);
		}
		alarm.lastTick = tick;
		// After the initial delay the alarm periodically scans the wider area without per-listener delay.
		boolean fullArea = tick - alarm.started > AREA_DELAY_TICKS
				&& (alarm.lastAreaScan == Long.MIN_VALUE || tick - alarm.lastAreaScan >= 5L);
		if (fullArea) alarm.lastAreaScan = tick;
		double radius = fullArea ? AREA_RADIUS : RADIUS;
		// Pruning uses RADIUS, not the current scan radius, so listeners found by an area scan
		// beyond 5 blocks lose their entries.
		alarm.listeners.keySet().removeIf(mob -> !eligibleListener(source, mob, player, RADIUS));

		int searches = 0;
		for (Mob nearby : source.m_9236_().m_6443_(Mob.class, source.m_20191_().m_82400_(radius),
				mob -> eligibleListener(source, mob, player, radius))) {
			// Records the first tick a listener is seen; example: first seen at 200, it is skipped
			// until tick 210.
			if (!fullArea && tick - alarm.listeners.computeIfAbsent(nearby, ignored -> tick) < DELAY_TICKS) continue;
			if (alarm.retryAfter.getOrDefault(nearby, 0L) > tick) continue;
			// At most 8 searches per source per tick; once either limit is hit the remaining mobs
			// wait for a later tick.
			if (searches >= 8 || !takeRouteBudget(source.m_9236_(), tick)) break;
			searches++;
			Path route = AlarmRoutes.find(nearby, source);
			if (route == null) {
				// A mob with no route is not searched again for 20 ticks.
				alarm.retryAfter.put(nearby, tick + 20L);
				continue;
			}
			if (StealthAwarenessTracker.confirmGroupAlert(nearby, player)) {
				// The rally stores the source's position at this tick and lasts 200 ticks.
				RALLIES.put(nearby, new Rally(player.m_20148_(), source.m_20182_(), route, tick + 200L));
				// The newly alerted listener starts its own alarm so the alert can spread further.
				ALARMS.put(nearby, new Alarm(player.m_20148_(), tick));
				MobAwarenessDisplay.synchronize(nearby);
				alarm.listeners.remove(nearby);
				alarm.retryAfter.remove(nearby);
			} else {
				alarm.retryAfter.put(nearby, tick + 20L);
			}
		}
	}

	public static Rally rally(Mob mob) {
		Rally rally = RALLIES.get(mob);
		if (rally == null) return null;
		StealthAwarenessTracker.AwarenessState state = StealthAwarenessTracker.get(mob).orElse(null);
		// An expired rally, or one whose mob no longer holds a locked alert on the same eligible
		// player, is removed.
		if (!mob.m_6084_() || mob.m_9236_().m_46467_() >= rally.expires
				|| state == null || !state.lockedAlert() || state.suppressed()
				|| !(mob.m_5448_() instanceof Player player) || !eligiblePlayer(player)
				|| player.m_9236_() != mob.m_9236_() || mob.m_7307_(player)
				|| !player.m_20148_().equals(rally.target)) {
			RALLIES.remove(mob);
			return null;
		}
		return rally;
	}

	public static boolean hasRally(Mob mob, Player player) {
		Rally rally = rally(mob);
		return rally != null && rally.target.equals(player.m_20148_());
	}

	public static Rally refreshRally(Mob mob) {
		Rally rally = rally(mob);
		// With no budget left this tick the existing rally and its older route are returned
		// unchanged.
		if (rally == null || !takeRouteBudget(mob.m_9236_(), mob.m_9236_().m_46467_())) return rally;
		// The route is found again towards the stored position, not the source's current one, and
		// the expiry is kept.
		Path route = AlarmRoutes.find(mob, rally.position);
		if (route == null) {
			RALLIES.remove(mob);
			return null;
		}
		Rally refreshed = new Rally(rally.target, rally.position, route, rally.expires);
		RALLIES.put(mob, refreshed);
		return refreshed;
	}

	private static boolean takeRouteBudget(Level level, long tick) {
		RouteBudget budget = BUDGETS.computeIfAbsent(level, ignored -> new RouteBudget());
		if (budget.tick != tick) {
			budget.tick = tick;
			budget.used = 0;
		}
		// The post-increment grants calls 1 to 64 and refuses the 65th onwards; the count resets
		// on the first call in a new tick.
		return budget.used++ < 64;
	}

	/**
	 * Listeners must have no m_5448_ target, and if they have an awareness state it must be
	 * neither locked nor suppressed; a mob without a state qualifies.
	 */
	private static boolean eligibleListener(Mob source, Mob mob, Player player, double radius) {
		if (mob == source || mob.m_9236_() != source.m_9236_() || !mob.m_6084_()
				|| !StealthMobRules.isHostile(mob) || mob.m_20280_(source) > radius * radius
				|| mob.m_7307_(player) || mob.m_5448_() != null)
			return false;
		return StealthAwarenessTracker.get(mob)
				.map(state -> !state.lockedAlert() && !state.suppressed()).orElse(true);
	}

	static boolean eligiblePlayer(Player player) {
		return player.m_6084_() && !player.m_5833_() && !player.m_150110_().f_35937_
				&& !player.m_20145_();
	}

	public record Rally(UUID target, Vec3 position, Path route, long expires) {}

	/**
	 * Holds one source's alert: started drives the AREA_DELAY_TICKS wait, lastTick detects skipped
	 * ticks, listeners map mobs to their first-seen tick and retryAfter to the tick before which
	 * they are not searched.
	 */
	private static final class Alarm {
		final UUID target;
		final long started;
		long lastTick;
		long lastAreaScan = Long.MIN_VALUE;
		final Map<Mob, Long> listeners = new WeakHashMap<>();
		final Map<Mob, Long> retryAfter = new WeakHashMap<>();

		Alarm(UUID target, long started) {
			this.target = target;
			this.started = started;
			this.lastTick = started;
		}
	}

	private static final class RouteBudget {
		/**
		 * Starts at Long.MIN_VALUE so the first call resets the count.
		 */
		long tick = Long.MIN_VALUE;
		int used;
	}
}
