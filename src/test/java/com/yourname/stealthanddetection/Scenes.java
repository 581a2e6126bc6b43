package com.yourname.stealthanddetection;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.stealthanddetection.ai.StealthAwarenessTracker;
import com.yourname.stealthanddetection.client.api.FocusView;

import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.world.entity.Mob;

/** Plays scenes through the stand-in launcher, as the README's start does. */
public final class Scenes {
    private Scenes() {
    }

    public static Main play(String... scene) {
        return new Main(List.of(scene));
    }

    public static void run(Main game, int ticks) {
        for (int i = 0; i < ticks; i++) {
            game.tick();
            game.frame();
        }
    }

    /** Ticks at the game's pace, for what runs on the clock. */
    static void runPaced(Main game, int ticks) throws InterruptedException {
        for (int i = 0; i < ticks; i++) {
            run(game, 1);
            Thread.sleep(50L);
        }
    }

    /** Holds the Focus key until Focus comes on, which takes longer than two ticks. */
    public static Main holdFocus(Main game) throws InterruptedException {
        game.command("focus down");
        runPaced(game, 2);
        assertFalse(FocusView.isActive());
        for (int tick = 0; tick < 20 && !FocusView.isActive(); tick++) {
            runPaced(game, 1);
        }
        assertTrue(FocusView.isActive());
        return game;
    }

    public static float detection(Mob mob) {
        return StealthAwarenessTracker.get(mob).map(StealthAwarenessTracker.AwarenessState::detection).orElse(0.0F);
    }
}
