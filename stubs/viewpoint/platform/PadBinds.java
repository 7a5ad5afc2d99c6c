// Stand-in (Viewpoint): the registered controller-mapped keys.
package viewpoint.platform;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PadBinds {
    private static final List<PadBind> ALL = new CopyOnWriteArrayList<>();

    static void add(PadBind bind, String description) {
        bind.describe(description);
        ALL.add(bind);
    }

    static List<PadBind> all() {
        return ALL;
    }

    static void set(String id, String text) {
        for (PadBind bind : ALL) {
            if (bind.key.equals(id)) bind.read(text);
        }
    }
}
