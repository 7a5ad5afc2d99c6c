// Stand-in (Viewpoint): a controller-mapped key setting: a chord of joypad buttons, saved as "none" when unbound.
package viewpoint.platform;

public class PadBind extends LiveSettings.Setting {
    public final String key;
    private PadChord chord;

    PadBind(String key, String label, String group, String defChord, boolean hidden) {
        super(key);
        this.key = key;
        this.chord = new PadChord(defChord);
    }

    PadChord chord() {
        return chord;
    }

    boolean held() {
        return chord.held();
    }

    void read(String text) {
        chord = new PadChord(text.equals("none") ? "" : text);
    }

    String text() {
        return chord.text().isBlank() ? "none" : chord.text();
    }
}
