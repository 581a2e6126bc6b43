package com.yourname.stealthanddetection.ai;

import static com.yourname.stealthanddetection.Scenes.play;
import static com.yourname.stealthanddetection.Scenes.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.main.Main;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

class AlarmTest {
    private static boolean alerted(Mob mob) {
        return StealthAwarenessTracker.get(mob).map(StealthAwarenessTracker.AwarenessState::lockedAlert).orElse(false);
    }

    /** Ticks until the first mob locks onto the player. */
    private static Main lockedSource(String... scene) {
        Main game = play(scene);
        while (!alerted(game.mobs.get(0))) {
            run(game, 1);
        }
        return game;
    }

    @Test
    void anAlarmSpreadsNearAfterTenTicksFarAfterAHundredAndTheAlertedWalkToTheRally() {
        Main game = lockedSource("player 0 0 0 0", "mob 0 0 5 180", "mob 4 0 5 0", "mob 0 0 25 0", "block -3 0 -3 3 3 -3");
        Mob near = game.mobs.get(1);
        Mob far = game.mobs.get(2);
        run(game, 9);
        assertFalse(alerted(near));
        run(game, 1);
        assertTrue(alerted(near));
        assertEquals(game.player, near.m_5448_());
        assertNotNull(GroupAlertTracker.rally(near));
        run(game, 89);
        assertFalse(alerted(far));
        run(game, 6);
        assertTrue(alerted(far));
        game.command("move 0 0 -6 0");
        double before = far.m_20182_().m_82557_(GroupAlertTracker.rally(far).position());
        run(game, 40);
        assertTrue(far.m_20182_().m_82557_(GroupAlertTracker.rally(far).position()) < before - 25.0D);
    }

    @Test
    void aListenerWithNoRouteIsRetriedAfterTwentyTicksAndALostLockStopsTheAlarm() {
        Main game = lockedSource("player 0 0 0 0", "mob 0 0 5 180", "mob 3 0 5 0", "block 2 0 4 2 3 6", "mob -3 0 5 0");
        Mob walled = game.mobs.get(1);
        run(game, 15);
        assertFalse(alerted(walled));
        walled.m_6034_(3.0D, 0.0D, 8.5D);
        run(game, 14);
        assertFalse(alerted(walled));
        run(game, 1);
        assertTrue(alerted(walled));

        game = lockedSource("player 0 0 0 0", "mob 0 0 5 180", "mob 3 0 5 0");
        run(game, 5);
        game.command("turn 1 0");
        game.mobs.get(0).m_6710_(null);
        run(game, 20);
        assertFalse(alerted(game.mobs.get(1)));
        assertNull(game.mobs.get(1).m_5448_());
    }
}
