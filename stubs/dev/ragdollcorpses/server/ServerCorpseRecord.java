// Stand-in for the corpse mod (mod id ragdollcorpses).
package dev.ragdollcorpses.server;

import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public record ServerCorpseRecord(UUID corpseId, ResourceKey<Level> dimension, boolean active, boolean buried, Physics physics) {
    boolean isActive() { return active; }
    boolean fullyBuried() { return buried; }

    public record Physics(Vec3 anchor) {}
}
