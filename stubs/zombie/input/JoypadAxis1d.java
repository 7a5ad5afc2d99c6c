// Stand-in (game): one-axis joypad inputs (triggers, 0 released to 1 full); values[joypad] per joypad.
package zombie.input;

public enum JoypadAxis1d {
    LeftTrigger, RightTrigger;

    public final float[] values = new float[4];

    public float getValue(int joypad) {
        return values[joypad];
    }
}
