// Stand-in for Minecraft.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final GameRenderer f_91063_ = new GameRenderer();
    public final ParticleEngine f_91061_ = new ParticleEngine();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    /**
     * Public and set by callers here; Minecraft keeps pause private and recomputes it each tick.
     */
    public boolean pause;
    public boolean windowActive = true;

    public static Minecraft m_91087_() { return INSTANCE; }
    public boolean m_91104_() { return pause; }
    public boolean m_91302_() { return windowActive; }
    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }
}
