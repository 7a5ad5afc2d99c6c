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

    /** The binding that setBinding makes: the test, and the input it reads. */
    private record Bound(IsDownBinding test, JoypadButton button, JoypadAxis1d axis1d, JoypadAxis2d axis2d)
            implements IsDownBinding {
        public boolean isDown(int controllerId) {
            return test.isDown(controllerId);
        }
    }

    public IsDownBinding binding;

    CharacterJoypadButtonBinding(JoypadButton button) {
        setBinding(button);
    }

    public boolean isDown(int controllerId) {
        return binding != null && binding.isDown(controllerId);
    }

    public void setBinding(JoypadButton button) {
        binding = new Bound(id -> button.pressed[id], button, null, null);
    }

    public void setBinding(JoypadAxis1d axis, float threshold) {
        binding = new Bound(id -> past(axis.getValue(id), threshold), null, axis, null);
    }

    public void setBinding(JoypadAxis2d axis, float thresholdX, float thresholdY) {
        binding = new Bound(id -> (thresholdX != 0 || thresholdY != 0)
                && (thresholdX == 0 || past(axis.x[id], thresholdX)) && (thresholdY == 0 || past(axis.y[id], thresholdY)),
                null, null, axis);
    }

    private static boolean past(float value, float threshold) {
        return threshold < 0 ? value <= threshold : value >= threshold;
    }

    public JoypadButton getJoypadButton() {
        return binding instanceof Bound bound ? bound.button() : null;
    }

    public JoypadAxis1d getJoypadAxis1d() {
        return binding instanceof Bound bound ? bound.axis1d() : null;
    }

    public JoypadAxis2d getJoypadAxis2d() {
        return binding instanceof Bound bound ? bound.axis2d() : null;
    }
}
