// Stand-in for Minecraft.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashSet;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private long gameTime;

    public ServerLevel(MinecraftServer server) {
        super(false, new ArrayList<>(), new HashSet<>());
        this.server = server;
    }

    /**
     * Game time rises only through advanceTime here, not with each server tick as in Minecraft.
     */
    public long m_46467_() { return gameTime; }

    public MinecraftServer m_7654_() { return server; }

    public void advanceTime() { gameTime++; }
}
