// Stand-in (Viewpoint): the loot menu's rows and the selected one.
package viewpoint.interact;

import java.util.ArrayList;
import java.util.List;

public class LootRows {
    public static class Row {
        public List<Object> items = new ArrayList<>();
        /** The row's action (see InteractActions), -1 for none. */
        public int action = -1;
    }

    public List<Row> rows = new ArrayList<>();
    public int selected = -1;

    void move(int by) {
        selected = rows.isEmpty() ? -1 : Math.max(0, Math.min(rows.size() - 1, selected + by));
    }

    int action() {
        return selected >= 0 && selected < rows.size() ? rows.get(selected).action : -1;
    }
}
