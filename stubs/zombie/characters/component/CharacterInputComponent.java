// Stand-in (game): a player's input, read from its joypad.
package zombie.characters.component;

import zombie.characters.CharacterInputMode;
import zombie.input.JoypadAxis1d;
import zombie.input.JoypadButton;

public class CharacterInputComponent {
    public int joypadBind;
    public CharacterInputMode inputMode = CharacterInputMode.GAMEPAD;

    public int getJoypadBind() {
        return joypadBind;
    }

    public CharacterInputMode getInputMode() {
        return inputMode;
    }

    public boolean isJoypadAimingAxisApplied() {
        return JoypadAxis1d.LeftTrigger.getValue(joypadBind) >= 0.5f;
    }

    public boolean isInteractButtonDownInternal() {
        return JoypadButton.A.pressed[joypadBind];
    }
}
