/*
 * Plans paths with the mob's own navigation, to another mob or to the block containing a position,
 * and keeps a path only when its m_77403_ check passes, so callers read null as unreachable.
 */
package com.yourname.stealthanddetection.ai;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

/** Alarm routes: the mob's own path, or null when it cannot reach. */
public final class AlarmRoutes {
	private AlarmRoutes() {
	}

	public static Path find(Mob mob, Mob other) {
		return reachable(mob.m_21573_().m_6570_(other, 0));
	}

	public static Path find(Mob mob, Vec3 position) {
		return reachable(mob.m_21573_().m_7864_(BlockPos.m_274446_(position), 0));
	}

	private static Path reachable(Path path) {
		return path != null && path.m_77403_() ? path : null;
	}
}
