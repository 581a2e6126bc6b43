package com.yourname.stealthanddetection.client.particle;

import static com.yourname.stealthanddetection.Scenes.holdFocus;
import static com.yourname.stealthanddetection.Scenes.play;
import static com.yourname.stealthanddetection.Scenes.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.stealthanddetection.config.FootprintConfig;

import java.util.List;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

class FootprintTest {
    private static final String[] SCENE = {"player 0 0 0 0", "mob 3 0 4 0"};

    private static List<String> sprites(Main game) {
        return game.particleQuads().stream().map(Main.Quad::sprite).distinct().toList();
    }

    @Test
    void walkingLeavesFootprintsThatFadeAndFocusHighlightsThem() throws InterruptedException {
        Main game = play(SCENE);
        game.command("walk 1 3 14");
        run(game, 20);
        assertEquals(List.of("footprint"), sprites(game));
        assertEquals(0.35F, game.particleQuads().get(0).alpha(), 1.0E-4F);
        run(game, 130);
        assertTrue(game.particleQuads().get(0).alpha() < 0.35F);
        run(game, FootprintConfig.LIFETIME_TICKS.get() - 100);
        assertTrue(game.particleQuads().isEmpty());

        game = holdFocus(play(SCENE));
        run(game, 100);
        game.command("walk 1 3 14");
        run(game, 40);
        assertEquals(new Main.Quad("footprint_focus", 0.9F, 15 << 20 | 15 << 4), game.particleQuads().get(0));
        game.command("focus up");
        run(game, 1);
        assertEquals(2, sprites(game).size());
        Thread.sleep(650L);
        run(game, 1);
        assertEquals(List.of("footprint"), sprites(game));
    }

    @Test
    void footprintsGoWhenDisabledAndHideBehindBlocks() {
        Main game = play(SCENE);
        game.command("walk 1 3 14");
        run(game, 30);
        assertFalse(game.particleQuads().isEmpty());
        game.command("block -10 0 2 10 3 2");
        run(game, 1);
        assertTrue(game.particleQuads().isEmpty());

        game = play(SCENE);
        game.command("walk 1 3 14");
        run(game, 30);
        FootprintConfig.ENABLED.set(false);
        try {
            run(game, 1);
        } finally {
            FootprintConfig.ENABLED.set(true);
        }
        game.frame();
        assertTrue(game.particleQuads().isEmpty());
    }
}
