// Stand-in (game): two-axis joypad inputs (sticks, -1..1, y negative up); x[joypad], y[joypad] per joypad.
package zombie.input;

public enum JoypadAxis2d {
    LeftStick, RightStick;

    public final float[] x = new float[4];
    public final float[] y = new float[4];
}
