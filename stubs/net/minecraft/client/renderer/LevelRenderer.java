// Stand-in for Minecraft.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class LevelRenderer {
    /**
     * Gives only sky light from open sky, while Minecraft also reads block light.
     */
    public static int m_109541_(Level level, BlockPos pos) {
        for (int y = pos.m_123342_() + 1; y < 320; y++) {
            if (level.isSolid(new BlockPos(pos.m_123341_(), y, pos.m_123343_()))) return 0;
        }
        return 15 << 20;
    }
}
