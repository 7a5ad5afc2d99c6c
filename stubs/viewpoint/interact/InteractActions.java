// Stand-in (Viewpoint): the labels of the loot row actions.
package viewpoint.interact;

public class InteractActions {
    private static final String[] LABELS = {"Take", "Open", "Close", "Use"};

    static String label(int action) {
        return action >= 0 && action < LABELS.length ? LABELS[action] : null;
    }
}
