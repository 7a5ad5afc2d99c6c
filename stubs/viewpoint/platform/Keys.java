// Stand-in (Viewpoint): declares hotkey settings.
package viewpoint.platform;

public class Keys {
    static KeyBind declare(String id, String page, String group, KeyBind.Kind kind, boolean repeats,
            String defaultChord, String description) {
        KeyBind bind = new KeyBind(id);
        bind.read(defaultChord);
        bind.describe(description);
        return bind;
    }
}
