package com.yourname.stealthanddetection.event;

import static com.yourname.stealthanddetection.Scenes.detection;
import static com.yourname.stealthanddetection.Scenes.play;
import static com.yourname.stealthanddetection.Scenes.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.stealthanddetection.ai.StealthAwarenessTracker;

import net.minecraft.client.main.Main;
import net.minecraft.world.damagesource.DamageSource;

import org.junit.jupiter.api.Test;

class CombatNoiseTest {
    private static final String[] SCENE = {"player 0 0 0 0", "mob 0 0 2 0", "mob 0 0 12 0", "mob 0 0 22 0", "mob 8 0 0 270"};

    @Test
    void hittingAZombieLocksItAlertsHearersAndSharpensSight() {
        Main game = play(SCENE);
        game.command("at 1 hit 1");
        game.command("at 100 turn 4 90");
        run(game, 1);
        assertTrue(StealthAwarenessTracker.get(game.mobs.get(0)).orElseThrow().lockedAlert());
        assertEquals(game.player, game.mobs.get(0).m_5448_());
        assertTrue(detection(game.mobs.get(1)) > 0.2F);
        assertEquals(0.0F, detection(game.mobs.get(2)));
        // The fourth looks away until tick 100: its gain at tick 100 is still doubled, at 101 it is not.
        run(game, 98);
        float before = detection(game.mobs.get(3));
        run(game, 1);
        float doubled = detection(game.mobs.get(3)) - before;
        before = detection(game.mobs.get(3));
        run(game, 1);
        assertTrue(doubled > 0.0F);
        assertEquals(doubled, 2.0F * (detection(game.mobs.get(3)) - before), 1.0E-4F);
    }

    @Test
    void noDamageACreativePlayerOrAnAlliedPairMakeNoNoise() {
        Main game = play(SCENE);
        game.mobs.get(0).m_6469_(new DamageSource(game.player), 0.0F);
        game.player.m_150110_().f_35937_ = true;
        game.mobs.get(0).m_6469_(new DamageSource(game.player), 4.0F);
        game.player.m_150110_().f_35937_ = false;
        game.player.team = "red";
        game.mobs.forEach(mob -> mob.team = "red");
        game.mobs.get(0).m_6469_(new DamageSource(game.player), 4.0F);
        assertEquals(0.0F, detection(game.mobs.get(0)));
        assertEquals(0.0F, detection(game.mobs.get(1)));
        assertNull(game.mobs.get(0).m_5448_());
    }
}
