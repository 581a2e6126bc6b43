// Stand-in for Minecraft.
package net.minecraft.world.level.pathfinder;

import java.util.List;

import net.minecraft.core.BlockPos;

public class Path {
    private final List<BlockPos> nodes;
    private final boolean reached;
    private int next;

    public Path(List<BlockPos> nodes, boolean reached) {
        this.nodes = nodes;
        this.reached = reached;
    }

    public boolean m_77392_() { return next >= nodes.size(); }
    public boolean m_77403_() { return reached; }
    public BlockPos m_77400_() { return nodes.get(next); }
    public void m_77374_() { next++; }
}
