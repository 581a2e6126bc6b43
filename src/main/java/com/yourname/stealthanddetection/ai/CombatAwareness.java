/*
 * Records each player's latest damaging exchange with a hostile mob and emits a combat noise at
 * the victim. visualMultiplier reads the record back and returns VISUAL_MULTIPLIER for hostile
 * observers within RADIUS until RECENT_COMBAT_TICKS have passed. Weak player keys let a discarded
 * player drop its entry.
 */
package com.yourname.stealthanddetection.ai;

import com.yourname.stealthanddetection.event.StealthSoundEvents;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Combat between a player and a hostile mob emits a combat noise and, for five seconds, doubles the
 * visual awareness of nearby hostile mobs towards that player.
 */
public final class CombatAwareness {
	public static final double RADIUS = 16.0D;
	public static final int RECENT_COMBAT_TICKS = 100;
	public static final float VISUAL_MULTIPLIER = 2.0F;
	private static final Map<Player, Context> RECENT = new WeakHashMap<>();

	private CombatAwareness() {
	}

	public static void onDamage(LivingEntity victim, DamageSource source, float amount) {
		// Only hits in a ServerLevel with a positive amount count; the negated comparison also
		// rejects NaN.
		if (!(victim.m_9236_() instanceof ServerLevel level) || !(amount > 0.0F)) return;
		Player player;
		// A player hitting a hostile mob, or a hostile mob hitting a player, both resolve to the
		// player; pairs where m_7307_ returns true are skipped.
		if (victim instanceof Mob mob && StealthMobRules.isHostile(mob)
				&& source.m_7639_() instanceof Player attacker && !mob.m_7307_(attacker)) {
			player = attacker;
		} else if (victim instanceof Player defender && source.m_7639_() instanceof Mob mob
				&& StealthMobRules.isHostile(mob) && !mob.m_7307_(defender)) {
			player = defender;
		} else {
			return;
		}
		if (!player.m_6084_() || player.m_5833_() || player.m_150110_().f_35937_) return;
		// Each new hit overwrites the entry, restarting the window.
		RECENT.put(player, new Context(level.m_46472_(), level.m_46467_()));
		// The noise is placed half a block above the victim.
		StealthSoundEvents.emitNoise(level, player, victim.m_20182_().m_82520_(0.0D, 0.5D, 0.0D),
				RADIUS, 1.0F, true, false);
	}

	public static float visualMultiplier(Mob observer, Player player) {
		Context context = RECENT.get(player);
		if (context == null || observer.m_9236_() != player.m_9236_()
				|| !context.dimension.equals(player.m_9236_().m_46472_())
				|| !StealthMobRules.isHostile(observer) || observer.m_7307_(player)
				|| observer.m_20280_(player) > RADIUS * RADIUS) {
			return 1.0F;
		}
		// Example: a hit at tick 1000 gives elapsed 99 at tick 1099, so the multiplier is 2, and
		// elapsed 100 at tick 1100, which removes the entry.
		long elapsed = player.m_9236_().m_46467_() - context.tick;
		if (elapsed < 0L || elapsed >= RECENT_COMBAT_TICKS) {
			RECENT.remove(player);
			return 1.0F;
		}
		return VISUAL_MULTIPLIER;
	}

	private record Context(ResourceKey<Level> dimension, long tick) {}
}
