// Stand-in for Minecraft.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final Abilities abilities = new Abilities();
    public boolean spectator;

    public Player(Level level) { super(level, 0.6F, 1.8F, 1.62F); }
    public Abilities m_150110_() { return abilities; }

    /**
     * Spectator state is this plain field here, unlike Minecraft, where the game mode decides it.
     */
    public boolean m_5833_() { return spectator; }
}
