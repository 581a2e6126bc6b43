// Stand-in for Forge.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.world.entity.Entity;

public class PacketDistributor<T> {
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>();

    public PacketTarget with(Supplier<T> target) { return new PacketTarget(target.get()); }

    public static final class PacketTarget {
        private final Object target;

        PacketTarget(Object target) { this.target = target; }

        /**
         * Reaches only the local player within the target's level.
         */
        public boolean reaches(Entity player) {
            return player != null && target instanceof Entity entity && entity.m_9236_() == player.m_9236_();
        }
    }
}
