// Stand-in for Minecraft.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ServerLevel server;

    public ClientLevel(ServerLevel server) {
        super(true, server);
        this.server = server;
    }

    public long m_46467_() { return server.m_46467_(); }
    public Iterable<Entity> m_104735_() { return entities; }

    /**
     * Spawns every particle, unlike Minecraft, which may skip it by camera distance or settings.
     */
    public void m_7106_(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        Minecraft.m_91087_().f_91061_.m_107370_(options, x, y, z, xd, yd, zd);
    }
}
