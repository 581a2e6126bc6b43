// Stand-in for Minecraft (see README).
package net.minecraft.client.gui.screens;

/** An open menu or inventory: while one is set on Minecraft, the game's screen is covered. */
public class Screen {}
