package com.yourname.stealthanddetection.ai;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;

/** Which mobs take part in stealth: the game's hostile mobs. */
public final class StealthMobRules {
	private StealthMobRules() {
	}

	public static boolean isHostile(Mob mob) {
		return mob instanceof Enemy;
	}
}
