// Stand-in (Viewpoint): the key hook. Each key it sees is recorded (negative when released) and eaten.
package viewpoint;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import zombie.input.GameKeyboard;

public class Hooks {
    public static final List<Integer> keys = new CopyOnWriteArrayList<>();

    static void keyDown(int key, boolean down) {
        keys.add(down ? key : -key);
        if (key > 0 && key < GameKeyboard.eatKey.length) GameKeyboard.eatKey[key] = true;
    }
}
