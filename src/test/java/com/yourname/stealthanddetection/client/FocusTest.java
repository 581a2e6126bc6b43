package com.yourname.stealthanddetection.client;

import static com.yourname.stealthanddetection.Scenes.holdFocus;
import static com.yourname.stealthanddetection.Scenes.play;
import static com.yourname.stealthanddetection.Scenes.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.stealthanddetection.client.api.FocusView;
import com.yourname.stealthanddetection.config.FocusConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.PostChain;

import org.junit.jupiter.api.Test;

class FocusTest {
    private static final GameRenderer RENDERER = Minecraft.m_91087_().f_91063_;

    @Test
    void holdingFocusDesaturatesTheScreenAndReleasingEndsIt() throws InterruptedException {
        Main game = holdFocus(play("player 0 0 0 0"));
        PostChain effect = RENDERER.m_109149_();
        assertNotNull(effect);
        float saturation = effect.uniform("Saturation").value();
        run(game, 100);
        assertTrue(effect.uniform("Saturation").value() < saturation);
        assertEquals(0.1F, effect.uniform("Saturation").value(), 0.01F);
        assertEquals(1.0F - 0.9F * FocusView.intensity(), effect.uniform("Saturation").value(), 1.0E-6F);
        game.command("focus up");
        assertFalse(FocusView.isActive());
        run(game, 1);
        assertSame(effect, RENDERER.m_109149_());
        run(game, 120);
        assertEquals(0.0F, FocusView.intensity());
        assertNull(RENDERER.m_109149_());
    }

    @Test
    void desaturationOffScreensPausesAndOtherEffectsAreRespected() throws InterruptedException {
        FocusConfig.DESATURATION.set(false);
        try {
            run(holdFocus(play("player 0 0 0 0")), 5);
            assertNull(RENDERER.m_109149_());
        } finally {
            FocusConfig.DESATURATION.set(true);
        }
        Main game = holdFocus(play("player 0 0 0 0"));
        Minecraft.m_91087_().f_91080_ = new Screen();
        run(game, 1);
        assertFalse(FocusView.isActive());
        Minecraft.m_91087_().f_91080_ = null;
        game = holdFocus(play("player 0 0 0 0"));
        Minecraft.m_91087_().pause = true;
        run(game, 1);
        assertFalse(FocusView.isActive());

        game = play("player 0 0 0 0");
        RENDERER.m_109128_(FocusHandler.EFFECT);
        PostChain other = RENDERER.m_109149_();
        holdFocus(game).command("focus up");
        run(game, 150);
        assertSame(other, RENDERER.m_109149_());
        RENDERER.m_109086_();
    }
}
