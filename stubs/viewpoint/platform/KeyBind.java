// Stand-in (Viewpoint): a hotkey setting: its chords, as text "chord, chord" ("none" when unbound).
package viewpoint.platform;

import java.util.ArrayList;
import java.util.List;

public class KeyBind extends LiveSettings.Setting {
    public enum Kind { PRESS }

    private List<KeyChord> chords = new ArrayList<>();

    KeyBind(String id) {
        super(id);
    }

    public List<KeyChord> chords() {
        return chords;
    }

    void set(List<KeyChord> chords) {
        this.chords = new ArrayList<>(chords);
    }

    void read(String text) {
        List<KeyChord> read = new ArrayList<>();
        for (String chord : text.split(",")) {
            if (!chord.isBlank() && !chord.trim().equals("none")) read.add(KeyChord.parse(chord));
        }
        set(read);
    }

    String text() {
        List<String> texts = new ArrayList<>();
        for (KeyChord chord : chords) texts.add(chord.text());
        return texts.isEmpty() ? "none" : String.join(", ", texts);
    }
}
