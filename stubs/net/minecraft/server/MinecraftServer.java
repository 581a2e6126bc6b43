// Stand-in for Minecraft (see README).
package net.minecraft.server;

/** The integrated server: the launcher plays its part, so it only marks which levels belong together. */
public class MinecraftServer {}
