/*
 * Test helpers: play builds a game from scene lines, run advances it one tick and one frame per
 * step, and detection reads a mob's tracker detection.
 */
package com.yourname.stealthanddetection;

import com.yourname.stealthanddetection.ai.StealthAwarenessTracker;

import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.world.entity.Mob;

/** Plays scenes through the stand-in launcher. */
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

    public static float detection(Mob mob) {
        // A mob with no tracker state reads as 0, so tests can sum detections of untouched mobs.
        return StealthAwarenessTracker.get(mob).map(StealthAwarenessTracker.AwarenessState::detection).orElse(0.0F);
    }
}
