// Stand-in (game): the joypads' right-trigger query: pressed at half pull.
package zombie.input;

public class JoypadManager {
    public static boolean isRTPressed(int joypad) {
        return JoypadAxis1d.RightTrigger.getValue(joypad) >= 0.5f;
    }
}
