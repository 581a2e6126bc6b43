/*
 * Plays scripted scenes and checks the awareness tracker end to end: stages and locking on sight,
 * decay and suppression, cancelled player targets, corpses and blood noticed once, noise from
 * hits, alarm spread and its delays, route retries and the corpse and blood filters. Mob numbers
 * in scene commands count from 1, so "turn 4" turns game.mobs.get(3).
 */
package com.yourname.stealthanddetection.ai;

import static com.yourname.stealthanddetection.Scenes.detection;
import static com.yourname.stealthanddetection.Scenes.play;
import static com.yourname.stealthanddetection.Scenes.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ironblood.config.IronBloodConfig;
import com.yourname.stealthanddetection.integration.IronBloodCompat;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.main.Main;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class StealthTest {
    /**
     * Throws when the mob has no state, so it is only called after the mob has been processed.
     */
    private static StealthAwarenessTracker.AwarenessState state(Mob mob) {
        return StealthAwarenessTracker.get(mob).orElseThrow();
    }

    private static boolean locked(Mob mob) {
        return StealthAwarenessTracker.get(mob).map(StealthAwarenessTracker.AwarenessState::lockedAlert).orElse(false);
    }

    /**
     * Loops without a cap until the first mob locks, so a scene where it never sees the player
     * never returns.
     */
    private static Main lockedSource(String... scene) {
        Main game = play(scene);
        while (!locked(game.mobs.get(0))) {
            run(game, 1);
        }
        return game;
    }

    @Test
    void aZombieThatSeesThePlayerPassesTheStagesAndLocksOn() {
        Main game = play("player 0 0 0 0", "mob 0 0 5 180", "mob 2 0 5 0", "mob 6 0 0 90", "block 3 0 -1 3 3 1");
        Mob watcher = game.mobs.get(0);
        Set<Integer> stages = new HashSet<>();
        // For a watcher 5 blocks away each tick adds 0.01 + 0.03 × (1 − 5/16) ≈ 0.0306, reaching
        // 0.20 at tick 7, 0.30 at tick 10 and 0.99 at tick 33, well inside 60.
        for (int tick = 0; tick < 60 && !locked(watcher); tick++) {
            run(game, 1);
            stages.add(state(watcher).stage());
        }
        // A gain above 0.10 a tick could skip the stage 1 window of 0.20 to 0.30 and fail this
        // check.
        assertEquals(Set.of(0, 1, 2, 3), stages);
        assertEquals(game.player, watcher.m_5448_());
        assertEquals(game.player.m_20148_(), state(watcher).targetId().orElseThrow());
        // Facing away, or behind a block: nothing noticed.
        assertEquals(0.0F, detection(game.mobs.get(1)) + detection(game.mobs.get(2)));
    }

    @Test
    void detectionDecaysKeepingItsStageAndALostAlertIsSuppressedThenEnds() {
        Main game = play("player 0 0 0 0", "mob 0 0 5 180", "block -2 0 -3 2 3 -3");
        Mob mob = game.mobs.get(0);
        while (detection(mob) < 0.35F) {
            run(game, 1);
        }
        // With no one seen, detection decays by 0.005 a tick while the stage stays at its maximum.
        game.command("turn 1 0");
        run(game, 1);
        assertEquals(2, state(mob).stage());
        // From at most about 0.38, decay reaches 0 within 0.38 / 0.005 ≈ 77 ticks, so after 81
        // ticks the stage has been reset.
        run(game, 80);
        assertEquals(0, state(mob).stage());

        game.command("turn 1 180");
        // About 33 ticks of sight are needed to lock, so 60 are enough.
        run(game, 60);
        game.command("move 0 0 -6 0");
        // The lock last saw the player on the tick before the move, so after 199 more ticks the
        // gap is 199, still under SUPPRESS_TICKS.
        run(game, StealthAwarenessTracker.SUPPRESS_TICKS - 1);
        assertTrue(state(mob).lockedAlert());
        // At a gap of 200 the lock is suppressed and the target dropped.
        run(game, 1);
        assertTrue(state(mob).suppressed() && !state(mob).lockedAlert());
        assertNull(mob.m_5448_());
        // A suppressed state refuses a group alert.
        assertFalse(StealthAwarenessTracker.confirmGroupAlert(mob, game.player));
        // Decay from 1 takes 200 ticks; at 0 the suppressed flag, stage and target are cleared.
        run(game, 210);
        assertFalse(state(mob).suppressed());
        assertEquals(0.0F, state(mob).detection());
    }

    @Test
    void playerTargetsWaitForTheLockAndCorpsesOrPoolsAreNoticedOnce() {
        Main game = play("player 0 0 0 0", "mob 0 0 5 0");
        Mob mob = game.mobs.get(0);
        // With no lock, onChangeTarget cancels this, as the null target shows.
        mob.m_6710_(game.player);
        assertNull(mob.m_5448_());
        UUID corpse = UUID.randomUUID();
        assertTrue(StealthAwarenessTracker.noticeCorpse(mob, corpse, Vec3.f_82478_));
        // The same corpse id is noticed only once.
        assertFalse(StealthAwarenessTracker.noticeCorpse(mob, corpse, Vec3.f_82478_));
        float afterCorpse = detection(mob);
        assertTrue(StealthAwarenessTracker.noticeBlood(mob, UUID.randomUUID(), Vec3.f_82478_));
        // A pool adds 0.12, less than a corpse's 0.25.
        assertTrue(detection(mob) - afterCorpse < afterCorpse);
        // A group alert locks a state that is neither locked nor suppressed, and the lock sets the
        // target itself.
        assertTrue(StealthAwarenessTracker.confirmGroupAlert(mob, game.player));
        assertEquals(game.player, mob.m_5448_());
        // An already locked state refuses a second group alert.
        assertFalse(StealthAwarenessTracker.confirmGroupAlert(mob, game.player));
    }

    @Test
    void hittingAZombieLocksItAlertsHearersAndDoublesSightForAHundredTicks() {
        Main game = play("player 0 0 0 0", "mob 0 0 2 0", "mob 0 0 12 0", "mob 0 0 22 0", "mob 8 0 0 270",
                "at 1 hit 1", "at 100 turn 4 90");
        run(game, 1);
        assertEquals(game.player, game.mobs.get(0).m_5448_());
        assertTrue(detection(game.mobs.get(1)) > 0.2F && !locked(game.mobs.get(1)));
        assertEquals(0.0F, detection(game.mobs.get(2)));
        // The fourth looks away until tick 100: its gain is doubled then, and not at tick 101.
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
        Main game = play("player 0 0 0 0", "mob 0 0 2 0", "mob 0 0 12 0");
        // A zero-damage hit, a hit with the player's f_35937_ flag set, and a hit between
        // same-team allies; the flag is cleared before the third case so each case stands alone.
        game.mobs.get(0).m_6469_(new DamageSource(game.player), 0.0F);
        game.player.m_150110_().f_35937_ = true;
        game.command("hit 1");
        game.player.m_150110_().f_35937_ = false;
        game.player.team = "red";
        game.mobs.forEach(mob -> mob.team = "red");
        game.command("hit 1");
        assertEquals(0.0F, detection(game.mobs.get(0)) + detection(game.mobs.get(1)));
    }

    @Test
    void anAlarmSpreadsNearAfterTenTicksFarAfterAHundredAndTheAlertedWalkToTheRally() {
        Main game = lockedSource("player 0 0 0 0", "mob 0 0 5 180", "mob 4 0 5 0", "mob 0 0 25 0", "block -3 0 -3 3 3 -3");
        Mob near = game.mobs.get(1);
        Mob far = game.mobs.get(2);
        // The near listener locks on the tenth tick after the source's lock, not before.
        run(game, 9);
        assertFalse(locked(near));
        run(game, 1);
        assertTrue(locked(near));
        assertEquals(game.player, near.m_5448_());
        assertNotNull(GroupAlertTracker.rally(near));
        // The far listener is still unlocked after 99 ticks and locked by 105.
        run(game, 89);
        assertFalse(locked(far));
        run(game, 6);
        assertTrue(locked(far));
        game.command("move 0 0 -6 0");
        double before = far.m_20182_().m_82557_(GroupAlertTracker.rally(far).position());
        run(game, 40);
        // Squared distance to the rally must fall by more than 25 in 40 ticks.
        assertTrue(far.m_20182_().m_82557_(GroupAlertTracker.rally(far).position()) < before - 25.0D);
    }

    @Test
    void aListenerWithNoRouteIsRetriedAfterTwentyTicksAndALostLockStopsTheAlarm() {
        Main game = lockedSource("player 0 0 0 0", "mob 0 0 5 180", "mob 3 0 5 0", "block 2 0 4 2 3 6");
        Mob walled = game.mobs.get(1);
        run(game, 15);
        // Moved with m_6034_ after 15 ticks; it stays unlocked at tick 29 and locks at tick 30,
        // matching a first attempt at tick 10 and a retry 20 ticks later.
        walled.m_6034_(3.0D, 0.0D, 8.5D);
        run(game, 14);
        assertFalse(locked(walled));
        run(game, 1);
        assertTrue(locked(walled));

        game = lockedSource("player 0 0 0 0", "mob 0 0 5 180", "mob 3 0 5 0");
        run(game, 5);
        game.command("turn 1 0");
        // The source turns away and loses its target, so its lock is suppressed on its next tick
        // and the pending alarm ends.
        game.mobs.get(0).m_6710_(null);
        run(game, 20);
        // 20 ticks covers the 10-tick near delay, so the listener would have locked by now had the
        // alarm gone on.
        assertFalse(locked(game.mobs.get(1)));
    }

    @Test
    void idleZombiesNoticeACorpseOnceAndBloodUntilAlarmed() {
        Main game = play("player 0 0 -30 0", "mob 0 0 0 0", "corpse 0 0.3 8",
                "mob 40 0 0 0", "blood 40 0 3", "blood 41 0 4", "blood 39 0 5", "blood 40 0 6");
        run(game, 1);
        // One tick gives exactly the corpse's 0.25.
        assertEquals(0.25F, detection(game.mobs.get(0)), 1.0E-4F);
        Mob bloodWatcher = game.mobs.get(1);
        List<IronBloodCompat.Blood> pools = IronBloodCompat.nearby(game.level, bloodWatcher.m_20182_());
        assertEquals(4, pools.size());
        // After one tick the third pool in the returned order has been noticed and the fourth has
        // not.
        assertFalse(StealthAwarenessTracker.noticeBlood(bloodWatcher, pools.get(2).id(), pools.get(2).position()));
        assertTrue(StealthAwarenessTracker.noticeBlood(bloodWatcher, pools.get(3).id(), pools.get(3).position()));
        run(game, 10);
        // The corpse is not noticed again, so detection decays to 0.25 − 10 × 0.005 = 0.20.
        assertTrue(detection(game.mobs.get(0)) < 0.25F);
    }

    @Test
    void hiddenCorpsesAndFaintOrDisabledPoolsAreNotNoticed() {
        Main game = play("player 0 0 -30 0", "mob 0 0 0 0", "corpse 0 0.3 8 buried", "mob 40 0 0 0", "corpse 40 0.3 8 inactive",
                "mob 80 0 0 0", "corpse 80 0.3 8", "block 79 0 4 81 2 4", "blood -40 0 3 0.9", "blood -40 0 4 0 100", "blood -60 0 4");
        run(game, 1);
        // The buried corpse, the inactive corpse and the corpse behind the block add nothing after
        // one tick.
        game.mobs.forEach(mob -> assertEquals(0.0F, detection(mob)));
        Vec3 clear = new Vec3(-60, 0, 0);
        assertTrue(IronBloodCompat.nearby(game.level, new Vec3(-40, 0, 0)).isEmpty());
        assertEquals(1, IronBloodCompat.nearby(game.level, clear).size());
        IronBloodConfig.ENABLE_GROUND_BLOOD_POOLS.set(false);
        // The config is static, so finally restores it for the other tests even when the assertion
        // fails.
        try {
            assertTrue(IronBloodCompat.nearby(game.level, clear).isEmpty());
        } finally {
            IronBloodConfig.ENABLE_GROUND_BLOOD_POOLS.set(true);
        }
    }
}
