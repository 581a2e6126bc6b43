// Stand-in for Minecraft.
package net.minecraft.world.entity.monster;

import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    public Zombie(Level level) { super(level, 0.6F, 1.95F, 1.74F); }
}
