package net.galdelix.progression;

import static net.galdelix.progression.TestGame.GAME;
import static net.galdelix.progression.TestGame.joinClient;
import static net.galdelix.progression.TestGame.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;

import net.galdelix.progression.client.TitanFearClientSystem;
import org.junit.jupiter.api.Test;

class FearTest {
    @Test
    void fearFollowsDistanceShakesTheCameraAndTintsTheScreen() {
        joinClient("Scared");
        // Far from the other tests' titans.
        run("move Scared 1000 0 0 0 0");
        // A titan is known by its entity type; a command tag, which clients never get, makes none.
        run("spawn tagged_zombie minecraft:zombie 1003 0 0 titan", "tick 20");
        assertEquals(0f, TitanFearClientSystem.getFearIntensity());
        BufferedImage calm = GAME.client().renderFrame();
        // A titan 6 blocks away aims at 1 - 6/60 = 0.9; each tick closes 10% of the gap.
        run("spawn fear_titan daot:titan 1006 0 0 - 100", "tick 60");
        assertEquals(0.9f, TitanFearClientSystem.getFearIntensity(), 0.01f);
        GAME.client().setupCamera();
        float yaw = GAME.client().method_19418().yaw();
        float pitch = GAME.client().method_19418().pitch();
        assertTrue(yaw != 0f || pitch != 0f, "camera did not shake");
        assertTrue(Math.abs(yaw) <= 1.5f && Math.abs(pitch) <= 1.5f);
        assertNotEquals(calm.getRGB(2, 2), GAME.client().renderFrame().getRGB(2, 2));

        // Out of range it fades by 0.05 a tick; riding a titan drops it at once.
        run("move fear_titan 1200 0 0", "tick 10");
        assertEquals(0.4f, TitanFearClientSystem.getFearIntensity(), 0.01f);
        run("move fear_titan 1006 0 0", "tick 30");
        assertTrue(TitanFearClientSystem.getFearIntensity() > 0.5f);
        run("ride Scared fear_titan", "tick");
        assertEquals(0f, TitanFearClientSystem.getFearIntensity());
    }
}
