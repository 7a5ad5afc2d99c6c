// Stand-in (game): the keyboard; down[key] is each key's state.
package zombie.input;

public class KeyboardState {
    public static final boolean[] down = new boolean[256];

    public static boolean isKeyDown(int key) {
        return key >= 0 && key < down.length && down[key];
    }
}
