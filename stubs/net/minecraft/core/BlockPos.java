// Stand-in for Minecraft.
package net.minecraft.core;

public class BlockPos {
    private final int x, y, z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static BlockPos m_274446_(Position position) {
        return new BlockPos((int) Math.floor(position.m_7096_()), (int) Math.floor(position.m_7098_()),
                (int) Math.floor(position.m_7094_()));
    }

    public int m_123341_() { return x; }
    public int m_123342_() { return y; }
    public int m_123343_() { return z; }

    public boolean equals(Object other) { return other instanceof BlockPos pos && pos.x == x && pos.y == y && pos.z == z; }

    public int hashCode() { return (y + z * 31) * 31 + x; }
}
