package com.yourname.stealthanddetection.ai;

import static com.yourname.stealthanddetection.Scenes.detection;
import static com.yourname.stealthanddetection.Scenes.play;
import static com.yourname.stealthanddetection.Scenes.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.main.Main;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class AwarenessTest {
    @Test
    void aZombieThatSeesThePlayerPassesTheStagesAndLocksOn() {
        Main game = play("player 0 0 0 0", "mob 0 0 5 180", "mob 2 0 5 0", "mob 6 0 0 90", "block 3 0 -1 3 3 1");
        Mob watcher = game.mobs.get(0);
        Set<Integer> stages = new HashSet<>();
        for (int tick = 0; tick < 60 && watcher.m_5448_() == null; tick++) {
            run(game, 1);
            StealthAwarenessTracker.get(watcher).ifPresent(state -> stages.add(state.stage()));
        }
        assertTrue(stages.containsAll(Set.of(1, 2, 3)), stages.toString());
        StealthAwarenessTracker.AwarenessState state = StealthAwarenessTracker.get(watcher).orElseThrow();
        assertTrue(state.lockedAlert());
        assertEquals(game.player, watcher.m_5448_());
        assertEquals(game.player.m_20148_(), state.targetId().orElseThrow());
        // Facing away, or behind a block: nothing noticed.
        assertEquals(0.0F, detection(game.mobs.get(1)));
        assertEquals(0.0F, detection(game.mobs.get(2)));
        assertNull(game.mobs.get(2).m_5448_());
    }

    @Test
    void detectionDecaysUnseenAndKeepsItsStageUntilNothing() {
        Main game = play("player 0 0 0 0", "mob 0 0 5 180");
        Mob mob = game.mobs.get(0);
        while (detection(mob) < 0.35F) {
            run(game, 1);
        }
        game.command("turn 1 0");
        float before = detection(mob);
        run(game, 1);
        assertEquals(before - 0.005F, detection(mob), 1.0E-4F);
        assertEquals(2, StealthAwarenessTracker.get(mob).orElseThrow().stage());
        run(game, 80);
        assertEquals(0.0F, detection(mob));
        assertEquals(0, StealthAwarenessTracker.get(mob).orElseThrow().stage());
    }

    @Test
    void aLockedAlertOutOfSightIsSuppressedThenEnds() {
        Main game = play("player 0 0 0 0", "mob 0 0 5 180", "block -2 0 -3 2 3 -3");
        Mob mob = game.mobs.get(0);
        run(game, 60);
        game.command("move 0 0 -6 0");
        run(game, StealthAwarenessTracker.SUPPRESS_TICKS - 1);
        assertTrue(StealthAwarenessTracker.get(mob).orElseThrow().lockedAlert());
        run(game, 1);
        StealthAwarenessTracker.AwarenessState state = StealthAwarenessTracker.get(mob).orElseThrow();
        assertTrue(state.suppressed());
        assertFalse(state.lockedAlert());
        assertNull(mob.m_5448_());
        assertFalse(StealthAwarenessTracker.confirmGroupAlert(mob, game.player));
        run(game, 210);
        assertFalse(state.suppressed());
        assertEquals(0.0F, state.detection());
    }

    @Test
    void targetsGroupAlertsAndNoticesFollowTheAlert() {
        Main game = play("player 0 0 0 0", "mob 0 0 5 0", "mob 3 0 5 0");
        Mob mob = game.mobs.get(0);
        // A vanilla player target is cancelled before the lock.
        mob.m_6710_(game.player);
        assertNull(mob.m_5448_());
        UUID corpse = UUID.randomUUID();
        assertTrue(StealthAwarenessTracker.noticeCorpse(mob, corpse, Vec3.f_82478_));
        assertFalse(StealthAwarenessTracker.noticeCorpse(mob, corpse, Vec3.f_82478_));
        float afterCorpse = detection(mob);
        assertTrue(StealthAwarenessTracker.noticeBlood(mob, UUID.randomUUID(), Vec3.f_82478_));
        assertTrue(detection(mob) - afterCorpse < afterCorpse);
        assertTrue(StealthAwarenessTracker.confirmGroupAlert(mob, game.player));
        assertEquals(game.player, mob.m_5448_());
        assertFalse(StealthAwarenessTracker.confirmGroupAlert(mob, game.player));
    }
}
