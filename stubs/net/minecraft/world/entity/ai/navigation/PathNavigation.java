// Stand-in for Minecraft.
package net.minecraft.world.entity.ai.navigation;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** A path is the straight line to the target; a solid block across it leaves a path that cannot reach. */
public class PathNavigation {
    private final Mob mob;
    private Path path;
    private double speed;

    public PathNavigation(Mob mob) { this.mob = mob; }
    public Path m_6570_(Entity target, int accuracy) { return m_7864_(target.m_20183_(), accuracy); }

    public Path m_7864_(BlockPos target, int accuracy) {
        Vec3 from = mob.m_20182_().m_82520_(0.0D, 0.5D, 0.0D);
        Vec3 to = new Vec3(target.m_123341_() + 0.5D, target.m_123342_() + 0.5D, target.m_123343_() + 0.5D);
        boolean clear = mob.m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, mob)).m_6662_() == HitResult.Type.MISS;
        return new Path(clear ? List.of(target) : List.of(), clear);
    }

    public boolean m_26536_(Path path, double speed) {
        this.path = path;
        this.speed = speed;
        return path != null;
    }

    public boolean m_26571_() { return path == null || path.m_77392_(); }
    public void m_26573_() { path = null; }

    public void m_7638_() {
        if (m_26571_()) return;
        BlockPos node = path.m_77400_();
        Vec3 delta = new Vec3(node.m_123341_() + 0.5D - mob.m_20185_(), 0.0D, node.m_123343_() + 0.5D - mob.m_20189_());
        double distance = Math.sqrt(delta.m_82556_());
        // Moves the mob directly by 0.23 times speed per tick, unlike Minecraft, which steers
        // through the move control.
        double step = Math.min(distance, 0.23D * speed);
        if (distance > 1.0E-4D) {
            mob.m_146922_((float) Math.toDegrees(Math.atan2(-delta.f_82479_, delta.f_82481_)));
            mob.m_6034_(mob.m_20185_() + delta.f_82479_ / distance * step, mob.m_20186_(),
                    mob.m_20189_() + delta.f_82481_ / distance * step);
        }
        if (step >= distance) path.m_77374_();
    }
}
