// Stand-in for Minecraft.
package net.minecraft.world.level;

import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

/** A flat world: every block below y 0 is solid ground, and placed blocks are solid full cubes. */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = new ResourceKey<>(new ResourceLocation("minecraft", "overworld"));
    public final boolean f_46443_;
    protected final List<Entity> entities;
    protected final Set<BlockPos> blocks;

    protected Level(boolean clientSide, List<Entity> entities, Set<BlockPos> blocks) {
        f_46443_ = clientSide;
        this.entities = entities;
        this.blocks = blocks;
    }

    protected Level(boolean clientSide, Level shared) { this(clientSide, shared.entities, shared.blocks); }
    public boolean m_5776_() { return f_46443_; }

    public abstract long m_46467_();

    public ResourceKey<Level> m_46472_() { return f_46428_; }
    public MinecraftServer m_7654_() { return null; }
    public boolean m_46805_(BlockPos pos) { return pos.m_123342_() >= -64 && pos.m_123342_() < 320; }

    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        return entities.add(entity);
    }

    public List<Player> m_6907_() { return entities.stream().filter(Player.class::isInstance).map(Player.class::cast).toList(); }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        return entities.stream().filter(type::isInstance).map(type::cast)
                .filter(entity -> entity.m_20191_().m_82381_(box) && filter.test(entity)).toList();
    }

    public void m_7106_(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {}

    /**
     * Walks the unit grid from start to end, treating each solid cell as a full cube and ignoring
     * the context's block and fluid modes, unlike Minecraft, which clips against each block's
     * shape; e.g. (0.5, 2, 0.5) to (0.5, -1, 0.5) passes cells y 2, 1, 0, enters solid y -1 at t
     * 2/3 and hits at y 0.
     */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.m_45702_();
        Vec3 delta = context.m_45693_().m_82546_(from);
        int[] cell = {(int) Math.floor(from.f_82479_), (int) Math.floor(from.f_82480_), (int) Math.floor(from.f_82481_)};
        double[] start = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] step = {delta.f_82479_, delta.f_82480_, delta.f_82481_};
        double[] next = new double[3];
        for (int axis = 0; axis < 3; axis++) {
            next[axis] = step[axis] > 0 ? (cell[axis] + 1 - start[axis]) / step[axis]
                    : step[axis] < 0 ? (cell[axis] - start[axis]) / step[axis] : Double.POSITIVE_INFINITY;
        }
        double t = 0.0D;
        while (t <= 1.0D) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            if (isSolid(pos)) return new BlockHitResult(from.m_82520_(delta.f_82479_ * t, delta.f_82480_ * t, delta.f_82481_ * t), false);
            int axis = next[0] <= next[1] && next[0] <= next[2] ? 0 : next[1] <= next[2] ? 1 : 2;
            t = next[axis];
            next[axis] += Math.abs(1.0D / step[axis]);
            cell[axis] += step[axis] > 0 ? 1 : -1;
        }
        return new BlockHitResult(context.m_45693_(), true);
    }

    public boolean isSolid(BlockPos pos) { return pos.m_123342_() < 0 || blocks.contains(pos); }

    public void placeBlock(BlockPos pos) { blocks.add(pos); }
}
