/*
 * Boots only the controller package once for the whole class and keeps what its start printed. It
 * then checks the patch tally, the bridge line and the exact set of exposed classes. It also
 * checks that Lua calls reach the shared stub input state, and that the trigger-aim override works
 * without the combined package.
 */
package alrevel;

import static alrevel.Host.lua;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import me.zed_0xff.zombie_buddy.Exposer;
import zombie.characters.component.CharacterInputComponent;
import zombie.input.JoypadAxis2d;
import zombie.input.KeyboardState;

/** The controller mod starts alone in the host. */
class ControllerStartTest {

    /**
     * Filled once by start and only read afterwards, so both tests see the same start output.
     */
    private static String log;

    @BeforeAll
    static void start() throws Exception {
        log = Host.start("ralritor");
    }

    @Test
    void controllerModStartsAlone() throws Exception {
        assertTrue(log.contains("ralritor: 4 patches applied, 0 failed"), log);
        assertTrue(log.contains("[RalriTor] Java bridge loaded (available=true, lookReady=true)"), log);
        // The whole key set is compared, so one extra exposed class or one missing class fails the
        // test.
        assertEquals(Set.of("RalriTorAPI", "RalriTorSettings", "RalriTorVersion"), Exposer.CLASSES.keySet());
        // The hold must land in the KeyboardState the game reads, not only report success through
        // Lua.
        assertEquals(true, lua("vpcKeyHold", 57, true));
        assertTrue(KeyboardState.isKeyDown(57));
        assertEquals(true, lua("RalriTorSettings.isAvailable"));
    }

    @Test
    void triggerAimKeepsAimingInTheControllerMod() throws Exception {
        CharacterInputComponent input = new CharacterInputComponent();
        // The override is switched off at the end because the host and the static stick state
        // outlive this test.
        lua("vpcTriggerOverrides", true, "axis2d:RightStick");
        JoypadAxis2d.RightStick.y[0] = -0.9f;
        assertTrue(input.isJoypadAimingAxisApplied());
        JoypadAxis2d.RightStick.y[0] = 0f;
        assertFalse(input.isJoypadAimingAxisApplied());
        lua("vpcTriggerOverrides", false, "");
    }
}
