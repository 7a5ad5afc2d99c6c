// Stand-in (game): the joypad bindings of a character's actions. Each reads its bound input on the
// asked joypad; an axis threshold is passed in its own direction (a negative one on the negative
// side), and a 2-D threshold of 0 on one axis leaves that axis unchecked.
package zombie.characters;

import zombie.input.JoypadAxis1d;
import zombie.input.JoypadAxis2d;
import zombie.input.JoypadButton;

public enum CharacterJoypadButtonBinding {
    Aim(JoypadButton.LB),
    Melee(JoypadButton.RB),
    Run(JoypadButton.X),
    ManualFloorAtk(JoypadButton.Y);

    public interface IsDownBinding {
        boolean isDown(int controllerId);
    }

    public IsDownBinding binding;
    private JoypadButton button;
    private JoypadAxis1d axis1d;
    private JoypadAxis2d axis2d;

    CharacterJoypadButtonBinding(JoypadButton button) {
        setBinding(button);
    }

    public boolean isDown(int controllerId) {
        return binding != null && binding.isDown(controllerId);
    }

    public void setBinding(JoypadButton button) {
        bind(button, null, null);
        binding = id -> button.pressed[id];
    }

    public void setBinding(JoypadAxis1d axis, float threshold) {
        bind(null, axis, null);
        binding = id -> past(axis.getValue(id), threshold);
    }

    public void setBinding(JoypadAxis2d axis, float thresholdX, float thresholdY) {
        bind(null, null, axis);
        binding = id -> (thresholdX != 0 || thresholdY != 0)
                && (thresholdX == 0 || past(axis.x[id], thresholdX)) && (thresholdY == 0 || past(axis.y[id], thresholdY));
    }

    private void bind(JoypadButton button, JoypadAxis1d axis1d, JoypadAxis2d axis2d) {
        this.button = button;
        this.axis1d = axis1d;
        this.axis2d = axis2d;
    }

    private static boolean past(float value, float threshold) {
        return threshold < 0 ? value <= threshold : value >= threshold;
    }

    public JoypadButton getJoypadButton() {
        return button;
    }

    public JoypadAxis1d getJoypadAxis1d() {
        return axis1d;
    }

    public JoypadAxis2d getJoypadAxis2d() {
        return axis2d;
    }
}
