/*
 * Runs the mod's client side end to end inside the scripted stub launcher and checks three
 * features: the awareness icon drawn over a mob, screen desaturation while Focus is held, and
 * footprint particles. Most tests build a world from scene lines with play and advance it with run
 * and Main.command. They then read back what the last frame drew: indicator quads decoded into
 * Main.Icon, and particle quads named by sprite. Some checks depend on elapsed real time, so tests
 * sleep between ticks as well as counting them. Config values changed by a test are put back in
 * finally blocks.
 */
package com.yourname.stealthanddetection.client;

import static com.yourname.stealthanddetection.Scenes.detection;
import static com.yourname.stealthanddetection.Scenes.play;
import static com.yourname.stealthanddetection.Scenes.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.stealthanddetection.client.api.FocusView;
import com.yourname.stealthanddetection.client.api.IndicatorPlacement;
import com.yourname.stealthanddetection.client.hud.IndicatorLayout;
import com.yourname.stealthanddetection.client.hud.MobIndicatorState;
import com.yourname.stealthanddetection.config.FocusConfig;
import com.yourname.stealthanddetection.config.FootprintConfig;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Comparator;
import java.util.List;
import java.util.OptionalDouble;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class ClientTest {
    /**
     * Read once from the single Minecraft instance, so every test and every Main share this
     * renderer, and a post chain left on it carries into later tests.
     */
    private static final GameRenderer RENDERER = Minecraft.m_91087_().f_91063_;
    private static final String PLAYER = "player 0 0 0 0";
    /**
     * Adds a mob at 3 0 4, then orders mob 1 (Main.command counts from 1) to walk toward x 3, z 14
     * at its current height.
     */
    private static final String[] WALKER = {PLAYER, "mob 3 0 4 0", "walk 1 3 14"};

    /** Holds the Focus key at the game's pace: Focus comes on after more than two ticks. */
    private static Main holdFocus(Main game) throws InterruptedException {
        // Sets every registered key down. Main.command posts a key event only for up, so Focus can
        // only come from ticks that see the key held.
        game.command("focus down");
        int ticks = 0;
        // One tick per 50 ms, the game's 20 ticks per second, for at most 20 ticks, stopping as
        // soon as Focus is active.
        for (; ticks < 20 && !FocusView.isActive(); ticks++) {
            run(game, 1);
            Thread.sleep(50L);
        }
        // Fails both when Focus never comes on within 20 ticks and when it comes on too early.
        assertTrue(FocusView.isActive() && ticks > 2);
        return game;
    }

    /**
     * Picks the most opaque of the quads drawn for the first mob, so during a crossfade this is
     * the dominant layer. Throws if nothing was drawn for that mob.
     */
    private static Main.Icon shown(Main game) {
        return game.indicator(game.mobs.get(0)).stream().max(Comparator.comparingDouble(Main.Icon::alpha)).orElseThrow();
    }

    /**
     * Expected icon height for a fixed layout with the given overlay. It is compared with
     * Icon.height, which Main measures as the quad's average y above the mob.
     */
    private static double middle(OptionalDouble overlay) {
        IndicatorLayout layout = IndicatorLayout.resolve(1.95D, 1.74D, 0.8D, 0.0D, 1.0D, overlay);
        return (layout.bottom() + layout.top()) / 2.0D;
    }

    /**
     * Distinct names in draw order, so two entries mean plain and highlighted footprints are drawn
     * in the same frame.
     */
    private static List<String> sprites(Main game) {
        return game.particleQuads().stream().map(Main.Quad::sprite).distinct().toList();
    }

    @Test
    void anAwareZombieShowsItsIconAboveItselfAndAboveReportedOverlays() throws InterruptedException {
        Main game = play(PLAYER, "mob 0 0 5 180");
        while (detection(game.mobs.get(0)) < 0.43F) {
            run(game, 1);
        }
        // The 250 ms pause before the next tick lets the time-based fade reach full alpha, which
        // the next assert expects.
        game.command("turn 1 0");
        Thread.sleep(250L);
        run(game, 1);
        Main.Icon icon = shown(game);
        // Decoded by Main.indicator: a v near one third gives stage 2, and a u of 0.35 gives (7 +
        // 1) * 5 = 40 percent.
        assertEquals(List.of(2, 40, 1.0F), List.of(icon.stage(), icon.percent(), icon.alpha()));
        assertEquals(middle(OptionalDouble.empty()), icon.height(), 1.0E-4D);

        ResourceLocation hat = new ResourceLocation("test", "hat");
        ResourceLocation broken = new ResourceLocation("test", "broken");
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        try {
            // Errors are captured so the warning about the throwing provider can be counted. The
            // finally block restores System.err and removes both providers, so later tests see no
            // overlay.
            System.setErr(new PrintStream(log, true));
            IndicatorPlacement.register(hat, (entity, partialTick) -> OptionalDouble.of(3.0D));
            IndicatorPlacement.register(broken, (entity, partialTick) -> {
                throw new IllegalStateException("broken");
            });
            run(game, 2);
        } finally {
            System.setErr(err);
            IndicatorPlacement.remove(hat);
            IndicatorPlacement.remove(broken);
        }
        // The working provider's 3.0 moves the icon to the midpoint computed for that overlay,
        // while the throwing one is skipped without breaking the frame.
        assertEquals(middle(OptionalDouble.of(3.0D)), shown(game).height(), 1.0E-4D);
        // Splitting around the message gives two pieces when it occurs once, so over two ticks the
        // warning is printed once, not once per tick.
        assertEquals(2, log.toString().split("Ignoring incompatible indicator height provider").length);
    }

    @Test
    void indicatorStatesCrossfadeHoldAndExpireAndLayoutsStayInBounds() {
        MobIndicatorState state = MobIndicatorState.awareness(0.43F, 2, 0L);
        // Created at 0, the state is at alpha 0.5 at 100, while a state refreshed at 100 is fully
        // shown by 200.
        assertEquals(0.5F, state.alpha(100L), 1.0E-4F);
        // The second refresh, to 0.61 at 300, brings in a new icon (stage 2, 60 percent) that
        // crossfades with the old one at 400.
        MobIndicatorState changed = state.refresh(0.44F, 2, false, 100L).refresh(0.61F, 2, false, 300L);
        assertEquals(1.0F, state.refresh(0.44F, 2, false, 100L).alpha(200L), 1.0E-4F);
        assertEquals(2, changed.layers(400L).size());
        assertEquals(new MobIndicatorState.Icon(2, 60), changed.layers(500L).get(0).icon());
        assertEquals(1, MobIndicatorState.awareness(0.25F, 3, 0L).displayStage());
        // The expiry boundary is exactly 3500: 3499 is still live.
        assertFalse(changed.expired(3_499L));
        assertTrue(changed.expired(3_500L) && MobIndicatorState.reaction(0L).expired(1_400L));
        assertTrue(changed.dismiss(600L).dismiss(700L).expired(800L));

        // NaN, negative and large arguments still give a usable layout: bottom 1.8 and scale 0.025
        // * 0.8 * 3 = 0.06.
        IndicatorLayout fallback = IndicatorLayout.resolve(Double.NaN, -1.0D, Double.NaN, Double.NaN, 99.0D, OptionalDouble.of(4.0D));
        assertEquals(1.8D, fallback.bottom(), 1.0E-9D);
        assertEquals(0.025F * 0.8F * 3.0F, fallback.scale(), 1.0E-6F);
        assertEquals(0.05D, IndicatorLayout.resolve(1.0D, 0.5D, 0.0D, -16.0D, 1.0D, OptionalDouble.empty()).bottom(), 1.0E-9D);
    }

    @Test
    void holdingFocusDesaturatesTheScreenAndReleasingEndsIt() throws InterruptedException {
        Main game = holdFocus(play(PLAYER));
        PostChain effect = RENDERER.m_109149_();
        assertNotNull(effect);
        run(game, 100);
        // After 100 held ticks the intensity has reached 1, so saturation is 1 - 0.9 * 1 = 0.1.
        // The next line ties the uniform to that formula exactly.
        assertEquals(0.1F, effect.uniform("Saturation").value(), 0.01F);
        assertEquals(1.0F - 0.9F * FocusView.intensity(), effect.uniform("Saturation").value(), 1.0E-6F);
        game.command("focus up");
        // Focus ends at once on release, before any tick.
        assertFalse(FocusView.isActive());
        run(game, 1);
        // The same chain is still in place a tick later, so desaturation fades out instead of
        // vanishing.
        assertSame(effect, RENDERER.m_109149_());
        run(game, 120);
        assertEquals(0.0F, FocusView.intensity());
        assertNull(RENDERER.m_109149_());
    }

    @Test
    void desaturationOffScreensPausesAndOtherEffectsAreRespected() throws InterruptedException {
        // Config values are static, so the finally block restores this one for the following
        // tests.
        FocusConfig.DESATURATION.set(false);
        try {
            run(holdFocus(play(PLAYER)), 5);
            assertNull(RENDERER.m_109149_());
        } finally {
            FocusConfig.DESATURATION.set(true);
        }
        Main game = holdFocus(play(PLAYER));
        // Opening a screen, and below pausing, turns Focus off on the next tick even though the
        // key is still held. Each play resets screen and pause on the shared client.
        Minecraft.m_91087_().f_91080_ = new Screen();
        run(game, 1);
        assertFalse(FocusView.isActive());
        game = holdFocus(play(PLAYER));
        Minecraft.m_91087_().pause = true;
        run(game, 1);
        assertFalse(FocusView.isActive());

        game = play(PLAYER);
        // The chain is set before Focus is ever held, so the assertSame below checks that a full
        // hold-and-release cycle leaves it in place.
        RENDERER.m_109128_(FocusHandler.EFFECT);
        PostChain other = RENDERER.m_109149_();
        holdFocus(game).command("focus up");
        run(game, 150);
        assertSame(other, RENDERER.m_109149_());
        // Clears the chain again so later tests start without it.
        RENDERER.m_109086_();
    }

    @Test
    void walkingLeavesFootprintsThatFadeAndFocusHighlightsThem() throws InterruptedException {
        Main game = play(WALKER);
        run(game, 20);
        assertEquals(List.of("footprint"), sprites(game));
        // A fresh footprint is drawn at alpha 0.35 and has faded below that after 130 more ticks.
        assertEquals(0.35F, game.particleQuads().get(0).alpha(), 1.0E-4F);
        run(game, 130);
        assertTrue(game.particleQuads().get(0).alpha() < 0.35F);
        // 20 + 130 ticks have already run, so this ends 50 ticks past LIFETIME_TICKS, by which
        // time every print is gone.
        run(game, FootprintConfig.LIFETIME_TICKS.get() - 100);
        assertTrue(game.particleQuads().isEmpty());

        game = holdFocus(play(PLAYER, "mob 3 0 4 0"));
        run(game, 100);
        game.command("walk 1 3 14");
        run(game, 40);
        // Under Focus, prints use the highlight sprite at alpha 0.9 and packed light 15 << 20 | 15
        // << 4, which is full sky and block light.
        assertEquals(new Main.Quad("footprint_focus", 0.9F, 15 << 20 | 15 << 4), game.particleQuads().get(0));
        game.command("focus up");
        run(game, 1);
        // Right after release both sprites show. After 650 ms only plain prints remain.
        assertEquals(2, sprites(game).size());
        Thread.sleep(650L);
        run(game, 1);
        assertEquals(List.of("footprint"), sprites(game));
    }

    @Test
    void footprintsGoWhenDisabledAndHideBehindBlocks() {
        Main game = play(WALKER);
        run(game, 30);
        assertFalse(game.particleQuads().isEmpty());
        // A wall at z 2, from x -10 to 10 and y 0 to 3, stands between the player and the prints
        // and hides them within one tick.
        game.command("block -10 0 2 10 3 2");
        run(game, 1);
        assertTrue(game.particleQuads().isEmpty());

        game = play(WALKER);
        run(game, 30);
        FootprintConfig.ENABLED.set(false);
        try {
            run(game, 1);
        } finally {
            FootprintConfig.ENABLED.set(true);
        }
        // particleQuads reads the buffer from the last frame, so this frame after re-enabling
        // checks that the prints were removed, not just skipped while disabled.
        game.frame();
        assertTrue(game.particleQuads().isEmpty());
    }
}
