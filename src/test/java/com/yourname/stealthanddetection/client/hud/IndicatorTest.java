package com.yourname.stealthanddetection.client.hud;

import static com.yourname.stealthanddetection.Scenes.detection;
import static com.yourname.stealthanddetection.Scenes.play;
import static com.yourname.stealthanddetection.Scenes.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.stealthanddetection.client.api.IndicatorPlacement;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Comparator;
import java.util.List;
import java.util.OptionalDouble;

import net.minecraft.client.main.Main;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

class IndicatorTest {
    private static Main.Icon shown(Main game, Mob mob) {
        return game.indicator(mob).stream().max(Comparator.comparingDouble(Main.Icon::alpha)).orElseThrow();
    }

    private static double middle(IndicatorLayout layout) {
        return (layout.bottom() + layout.top()) / 2.0D;
    }

    @Test
    void anAwareZombieShowsItsIconAboveItselfAndAboveReportedOverlays() throws InterruptedException {
        Main game = play("player 0 0 0 0", "mob 0 0 5 180");
        Mob mob = game.mobs.get(0);
        while (detection(mob) < 0.43F) {
            run(game, 1);
        }
        game.command("turn 1 0");
        Thread.sleep(250L);
        run(game, 1);
        Main.Icon icon = shown(game, mob);
        assertEquals(List.of(2, 40, 1.0F), List.of(icon.stage(), icon.percent(), icon.alpha()));
        assertEquals(middle(IndicatorLayout.resolve(1.95D, 1.74D, 0.8D, 0.0D, 1.0D, OptionalDouble.empty())), icon.height(), 1.0E-4D);

        ResourceLocation hat = new ResourceLocation("test", "hat");
        ResourceLocation broken = new ResourceLocation("test", "broken");
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        try {
            System.setErr(new PrintStream(log, true));
            IndicatorPlacement.register(hat, (entity, partialTick) -> OptionalDouble.of(3.0D));
            IndicatorPlacement.register(broken, (entity, partialTick) -> {
                throw new IllegalStateException("broken provider");
            });
            run(game, 2);
        } finally {
            System.setErr(err);
            IndicatorPlacement.remove(hat);
            IndicatorPlacement.remove(broken);
        }
        assertEquals(middle(IndicatorLayout.resolve(1.95D, 1.74D, 0.8D, 0.0D, 1.0D, OptionalDouble.of(3.0D))),
                shown(game, mob).height(), 1.0E-4D);
        assertEquals(1, log.toString().split("Ignoring incompatible indicator height provider", -1).length - 1);
    }

    @Test
    void statesCrossfadeHoldAndExpire() {
        MobIndicatorState state = MobIndicatorState.awareness(0.43F, 2, 0L);
        assertEquals(0.5F, state.alpha(100L), 1.0E-4F);
        MobIndicatorState same = state.refresh(0.44F, 2, false, 100L);
        assertEquals(1.0F, same.alpha(200L), 1.0E-4F);
        MobIndicatorState changed = same.refresh(0.61F, 2, false, 300L);
        assertEquals(2, changed.layers(400L).size());
        assertEquals(new MobIndicatorState.Icon(2, 60), changed.layers(500L).get(0).icon());
        assertEquals(1, MobIndicatorState.awareness(0.25F, 3, 0L).displayStage());
        assertFalse(changed.expired(300L + 3_199L));
        assertTrue(changed.expired(300L + 3_200L));
        assertTrue(MobIndicatorState.reaction(0L).expired(1_400L));
        MobIndicatorState dismissed = changed.dismiss(600L);
        assertEquals(dismissed, dismissed.dismiss(700L));
        assertTrue(dismissed.expired(800L));
    }

    @Test
    void layoutsStayFiniteAndIgnoreImplausibleOverlays() {
        IndicatorLayout fallback = IndicatorLayout.resolve(Double.NaN, -1.0D, Double.NaN, Double.POSITIVE_INFINITY, 99.0D,
                OptionalDouble.of(4.0D));
        assertEquals(1.0D + 0.8D, fallback.bottom(), 1.0E-9D);
        assertEquals(0.025F * 0.8F * 3.0F, fallback.scale(), 1.0E-6F);
        assertEquals(0.05D, IndicatorLayout.resolve(1.0D, 0.5D, 0.0D, -16.0D, 1.0D, OptionalDouble.empty()).bottom(), 1.0E-9D);
    }
}
