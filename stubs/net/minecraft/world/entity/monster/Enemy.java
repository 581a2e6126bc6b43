// Stand-in for Minecraft (see README).
package net.minecraft.world.entity.monster;

public interface Enemy {}
