// Stand-in (Viewpoint): the live settings window: open while shown, and a count of the edits it was told of.
package viewpoint.platform;

public class SettingsWindow {
    public static boolean open;
    public static int edits;

    public static boolean shown() {
        return open;
    }

    static void edited() {
        edits++;
    }
}
