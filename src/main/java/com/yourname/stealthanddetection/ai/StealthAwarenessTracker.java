package com.yourname.stealthanddetection.ai;

import com.yourname.stealthanddetection.network.MobAwarenessDisplay;

import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

/**
 * Server-side awareness of hostile mobs, from 0 (nothing noticed) to 1 (alert). A mob that sees an
 * eligible player (within 16 blocks, inside its 120-degree view cone, with a clear line of sight)
 * gains detection each tick, more when the player is nearer and doubled by recent combat; a mob
 * that sees nobody loses 0.005 a tick. The highest stage reached is kept until detection is back
 * to 0. At 0.99 the alert locks onto that player, who becomes the mob's target.
 *
 * A locked alert is suppressed once the mob no longer targets its player, the player is no longer
 * eligible, or the mob has had no line of sight to the player for 200 ticks: the mob drops the
 * target and detection decays from 1 as above. The suppressed alert ends when detection is back
 * to 0, or turns into a new lock when the mob sees a player long enough again.
 */
public final class StealthAwarenessTracker {
	public static final double SIGHT_RANGE = 16.0D;
	public static final float ALERT = 0.99F;
	public static final int SUPPRESS_TICKS = 200;
	private static final double VIEW_COSINE = Math.cos(Math.toRadians(60.0D));
	private static final float DECAY = 0.005F;
	private static final float CORPSE = 0.25F;
	private static final float BLOOD = 0.12F;
	private static final Map<Mob, AwarenessState> STATES = new WeakHashMap<>();

	private StealthAwarenessTracker() {
	}

	public static Optional<AwarenessState> get(Mob mob) {
		return Optional.ofNullable(STATES.get(mob));
	}

	public static void tick(Mob mob) {
		if (mob.m_9236_().f_46443_ || !mob.m_6084_() || !StealthMobRules.isHostile(mob)) return;
		long now = mob.m_9236_().m_46467_();
		AwarenessState state = STATES.get(mob);
		if (state != null && state.locked) {
			if (mob.m_5448_() instanceof Player player && player.m_20148_().equals(state.target)
					&& GroupAlertTracker.eligiblePlayer(player)) {
				if (mob.m_142582_(player)) state.lastSeen = now;
				if (now - state.lastSeen < SUPPRESS_TICKS) return;
			}
			state.locked = false;
			state.suppressed = true;
			mob.m_6710_(null);
			return;
		}
		Player seen = null;
		for (Player player : mob.m_9236_().m_6907_()) {
			if (canSee(mob, player) && (seen == null || mob.m_20280_(player) < mob.m_20280_(seen))) seen = player;
		}
		if (seen != null) {
			float nearness = 1.0F - (float) (Math.sqrt(mob.m_20280_(seen)) / SIGHT_RANGE);
			raise(mob, seen, (0.01F + 0.03F * nearness) * CombatAwareness.visualMultiplier(mob, seen), true);
		} else if (state != null && state.detection > 0.0F) {
			state.detection = Math.max(0.0F, state.detection - DECAY);
			if (state.detection == 0.0F) {
				state.stage = 0;
				state.suppressed = false;
				state.target = null;
			}
			MobAwarenessDisplay.synchronize(mob);
		}
	}

	/** Adds to a mob's detection, which stops below the alert unless the raise may lock onto its player. */
	public static void raise(Mob mob, Player player, float amount, boolean canLock) {
		AwarenessState state = STATES.computeIfAbsent(mob, ignored -> new AwarenessState());
		if (state.locked) return;
		if (player != null) state.target = player.m_20148_();
		state.detection = Math.min(player != null && canLock ? 1.0F : ALERT - 0.01F, state.detection + amount);
		state.stage = Math.max(state.stage, state.detection >= ALERT ? 3
				: state.detection >= 0.30F ? 2 : state.detection >= 0.20F ? 1 : 0);
		if (state.detection >= ALERT) lock(mob, state, player);
		MobAwarenessDisplay.synchronize(mob);
	}

	public static boolean confirmGroupAlert(Mob listener, Player player) {
		if (!listener.m_6084_() || !StealthMobRules.isHostile(listener)) return false;
		AwarenessState state = STATES.computeIfAbsent(listener, ignored -> new AwarenessState());
		if (state.locked || state.suppressed) return false;
		lock(listener, state, player);
		return true;
	}

	public static boolean noticeCorpse(Mob mob, UUID corpse, Vec3 position) {
		return notice(mob, corpse, CORPSE);
	}

	public static boolean noticeBlood(Mob mob, UUID pool, Vec3 position) {
		return notice(mob, pool, BLOOD);
	}

	/** Hostile mobs take a player as their target only through a locked alert on that player. */
	public static void onChangeTarget(LivingChangeTargetEvent event) {
		if (event.getEntity() instanceof Mob mob && !mob.m_9236_().f_46443_ && StealthMobRules.isHostile(mob)
				&& event.getNewTarget() instanceof Player player
				&& get(mob).filter(state -> state.locked && player.m_20148_().equals(state.target)).isEmpty()) {
			event.setCanceled(true);
		}
	}

	private static boolean notice(Mob mob, UUID id, float amount) {
		if (!STATES.computeIfAbsent(mob, ignored -> new AwarenessState()).noticed.add(id)) return false;
		raise(mob, null, amount, false);
		return true;
	}

	private static void lock(Mob mob, AwarenessState state, Player player) {
		state.locked = true;
		state.suppressed = false;
		state.detection = 1.0F;
		state.stage = 3;
		state.target = player.m_20148_();
		state.lastSeen = mob.m_9236_().m_46467_();
		state.lockedTick = state.lastSeen;
		mob.m_6710_(player);
	}

	private static boolean canSee(Mob mob, Player player) {
		if (!GroupAlertTracker.eligiblePlayer(player) || player.m_9236_() != mob.m_9236_() || mob.m_7307_(player)) {
			return false;
		}
		Vec3 toPlayer = player.m_146892_().m_82546_(mob.m_146892_());
		return toPlayer.m_82556_() <= SIGHT_RANGE * SIGHT_RANGE
				&& mob.m_20252_(1.0F).m_82526_(toPlayer.m_82541_()) >= VIEW_COSINE
				&& mob.m_142582_(player);
	}

	public static final class AwarenessState {
		private final Set<UUID> noticed = new HashSet<>();
		private float detection;
		private int stage;
		private boolean locked;
		private boolean suppressed;
		private UUID target;
		private long lastSeen;
		private long lockedTick = Long.MIN_VALUE;

		public float detection() {
			return detection;
		}

		/** The highest stage reached since detection was last 0: 1 from 0.20, 2 from 0.30, 3 at the alert. */
		public int stage() {
			return stage;
		}

		public boolean lockedAlert() {
			return locked;
		}

		public boolean suppressed() {
			return suppressed;
		}

		public Optional<UUID> targetId() {
			return Optional.ofNullable(target);
		}

		public long lockedTick() {
			return lockedTick;
		}
	}
}
