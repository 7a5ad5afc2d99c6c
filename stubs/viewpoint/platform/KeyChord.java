// Stand-in (Viewpoint): a key with the modifier keys held for it. A key code's name is its number.
package viewpoint.platform;

import java.util.ArrayList;
import java.util.List;

public record KeyChord(int key, List<Integer> held) {

    static String name(int key) {
        return Integer.toString(key);
    }

    /** Text such as "42+30": the held keys, then the key. */
    String text() {
        StringBuilder text = new StringBuilder();
        for (int h : held) text.append(name(h)).append('+');
        return text.append(name(key)).toString();
    }

    static KeyChord parse(String text) {
        String[] names = text.trim().split("\\+");
        List<Integer> held = new ArrayList<>();
        for (int i = 0; i < names.length - 1; i++) held.add(Integer.parseInt(names[i].trim()));
        return new KeyChord(Integer.parseInt(names[names.length - 1].trim()), held);
    }
}
