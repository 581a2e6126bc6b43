// Stand-in for the optional corpse mod (mod id ragdollcorpses, see README): the server state that the integration reads.
package dev.ragdollcorpses.server;

import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class ServerCorpseRecord {
    private final UUID corpseId;
    private final ResourceKey<Level> dimension;
    private final Physics physics;
    private final boolean active, buried;

    public ServerCorpseRecord(UUID corpseId, ResourceKey<Level> dimension, Vec3 anchor, boolean active, boolean buried) {
        this.corpseId = corpseId;
        this.dimension = dimension;
        this.physics = new Physics(anchor);
        this.active = active;
        this.buried = buried;
    }

    public UUID corpseId() { return corpseId; }
    public ResourceKey<Level> dimension() { return dimension; }
    boolean isActive() { return active; }
    boolean fullyBuried() { return buried; }
    Physics physics() { return physics; }

    public record Physics(Vec3 anchor) {}
}
