// Stand-in (game): joypad buttons; pressed[joypad] is each button's state on up to four joypads.
package zombie.input;

public enum JoypadButton {
    A, B, X, Y, LB, RB;

    public final boolean[] pressed = new boolean[4];
}
