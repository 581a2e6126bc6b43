package com.yourname.stealthanddetection.integration;

import static com.yourname.stealthanddetection.Scenes.detection;
import static com.yourname.stealthanddetection.Scenes.play;
import static com.yourname.stealthanddetection.Scenes.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ironblood.config.IronBloodConfig;
import com.yourname.stealthanddetection.ai.StealthAwarenessTracker;

import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class CompatTest {
    @Test
    void idleZombiesNoticeACorpseOnceAndBloodUntilAlarmed() {
        Main game = play("player 0 0 -30 0", "mob 0 0 0 0", "corpse 0 0.3 8",
                "mob 40 0 0 0", "blood 40 0 3", "blood 41 0 4", "blood 39 0 5", "blood 40 0 6");
        run(game, 1);
        assertEquals(0.25F, detection(game.mobs.get(0)), 1.0E-4F);
        Mob bloodWatcher = game.mobs.get(1);
        List<IronBloodCompat.Blood> pools = IronBloodCompat.nearby(game.level, bloodWatcher.m_20182_());
        assertEquals(4, pools.size());
        assertFalse(StealthAwarenessTracker.noticeBlood(bloodWatcher, pools.get(2).id(), pools.get(2).position()));
        assertTrue(StealthAwarenessTracker.noticeBlood(bloodWatcher, pools.get(3).id(), pools.get(3).position()));
        run(game, 10);
        assertTrue(detection(game.mobs.get(0)) < 0.25F);
    }

    @Test
    void hiddenCorpsesAndFaintOrDisabledPoolsAreNotNoticed() {
        Main game = play("player 0 0 -30 0", "mob 0 0 0 0", "corpse 0 0.3 8 buried", "mob 40 0 0 0", "corpse 40 0.3 8 inactive",
                "mob 80 0 0 0", "corpse 80 0.3 8", "block 79 0 4 81 2 4", "blood -40 0 3 0.9", "blood -40 0 4 0 100", "blood -60 0 4");
        run(game, 1);
        game.mobs.forEach(mob -> assertEquals(0.0F, detection(mob)));
        assertTrue(IronBloodCompat.nearby(game.level, new Vec3(-40, 0, 0)).isEmpty());
        assertEquals(1, IronBloodCompat.nearby(game.level, new Vec3(-60, 0, 0)).size());
        IronBloodConfig.ENABLE_GROUND_BLOOD_POOLS.set(false);
        try {
            assertTrue(IronBloodCompat.nearby(game.level, new Vec3(-60, 0, 0)).isEmpty());
        } finally {
            IronBloodConfig.ENABLE_GROUND_BLOOD_POOLS.set(true);
        }
    }
}
