// Stand-in for the corpse mod (mod id ragdollcorpses).
package dev.ragdollcorpses.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.MinecraftServer;

public final class ServerCorpseManager {
    private static final Map<MinecraftServer, State> STATES = new WeakHashMap<>();

    public static Map<UUID, ServerCorpseRecord> records(MinecraftServer server) {
        return STATES.computeIfAbsent(server, ignored -> new State()).records;
    }

    static final class State {
        private final Map<UUID, ServerCorpseRecord> records = new LinkedHashMap<>();
    }
}
