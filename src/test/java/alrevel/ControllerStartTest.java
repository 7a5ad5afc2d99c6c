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

/** S2: the controller mod alone. */
class ControllerStartTest {

    @BeforeAll
    static void start() throws Exception {
        Host.start("ralritor");
    }

    @Test
    void controllerModStartsAlone() throws Exception {
        assertEquals(Set.of("RalriTorAPI", "RalriTorSettings", "RalriTorVersion"), Exposer.CLASSES.keySet());
        assertEquals(true, lua("vpcKeyHold", 57, true));
        assertTrue(KeyboardState.isKeyDown(57));
        assertEquals(true, lua("RalriTorSettings.isAvailable"));
    }

    @Test
    void triggerAimKeepsAimingInTheControllerMod() throws Exception {
        CharacterInputComponent input = new CharacterInputComponent();
        lua("vpcTriggerOverrides", true, "axis2d:RightStick");
        JoypadAxis2d.RightStick.y[0] = -0.9f;
        assertTrue(input.isJoypadAimingAxisApplied());
        JoypadAxis2d.RightStick.y[0] = 0f;
        assertFalse(input.isJoypadAimingAxisApplied());
        lua("vpcTriggerOverrides", false, "");
    }
}
