// Stand-in (game): the game core: the focused text entry box and the zoom scroll, which records its steps.
package zombie.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import zombie.ui.UITextEntryInterface;

public class Core {
    public static UITextEntryInterface currentTextEntryBox;
    public static final List<Integer> zoomScrolls = new CopyOnWriteArrayList<>();

    public static void doZoomScroll(int delta) {
        zoomScrolls.add(delta);
    }
}
