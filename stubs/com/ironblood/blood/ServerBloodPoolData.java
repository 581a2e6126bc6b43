// Stand-in for the blood mod (mod id iron_and_blood).
package com.ironblood.blood;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;

public final class ServerBloodPoolData {
    private static final Map<ServerLevel, ServerBloodPoolData> DATA = new WeakHashMap<>();
    private final List<Pool> pools = new ArrayList<>();

    public static ServerBloodPoolData get(ServerLevel level) {
        return DATA.computeIfAbsent(level, ignored -> new ServerBloodPoolData());
    }

    public List<Pool> pools() { return pools; }

    public record Pool(long id, double x, double y, double z, float dilution, int burnTicks, Direction surfaceFace, Support support) {}

    public record Support(double plane) {}
}
