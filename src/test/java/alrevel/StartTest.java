/*
 * Starts the host with the combined alrevel package and checks its log: all 27 patches apply, both
 * bridges load, and exactly ten hooks are reported. It also checks that exactly the twelve
 * expected Lua names were exposed. Then it drives a key hold and the beats switch through the Lua
 * calls.
 */
package alrevel;

import static alrevel.Host.lua;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.Test;

import me.zed_0xff.zombie_buddy.Exposer;
import viewpoint.camera.Beats;
import zombie.input.KeyboardState;

/** The combined mod starts in the host. */
class StartTest {

    @Test
    void combinedModStarts() throws Exception {
        String log = Host.start("alrevel");
        assertTrue(log.contains("alrevel: 27 patches applied, 0 failed"), log);
        assertTrue(log.contains("[ProjectAlreVelLegacy] Combined Java bridge loaded."), log);
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // number of hook lines even when the log ends with one; for example "a X b X" splits into
        // 3 pieces, giving 2.
        assertEquals(10, log.split("\\[ProjectAlreVel\\] Hooked ", -1).length - 1, log);
        assertTrue(log.contains("[ProjectAlreVel] Hooked viewpoint.core.View.thirdPerson"), log);
        assertTrue(log.contains("[RalriTor] Java bridge loaded (available=true, lookReady=true)"), log);
        assertEquals(Set.of("AlreVel", "AlreVelCamera", "AlreVelContainers", "AlreVelSettings", "AlreVelStrafe",
                "AlreVelTabs", "AlreVelVersion", "AlreVelZoom", "AlreVelSpeed", "RalriTorAPI", "RalriTorSettings",
                "RalriTorVersion"), Exposer.CLASSES.keySet());

        assertFalse(KeyboardState.isKeyDown(30));
        // With no dot in the name, the call resolves through Exposer's globals, and the 30 is
        // converted to the parameter's int type.
        assertEquals(true, lua("vpcKeyHold", 30, true));
        assertTrue(KeyboardState.isKeyDown(30));

        // Beats disabled as the first AlreVelCamera call of this run: the playing beat is cleared, not left frozen.
        Beats.Player beats = new Beats.Player();
        beats.playing = "footstep";
        beats.values = new float[] {1.5f, 3f, 6f};
        lua("AlreVelCamera.setBeatsDisabled", true);
        beats.update();
        assertNull(beats.playing);
        assertArrayEquals(new float[3], beats.values);
    }
}
