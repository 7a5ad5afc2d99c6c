// Stand-in (Viewpoint): the aimed loot target: the containers among the aimed objects.
package viewpoint.interact;

import java.util.ArrayList;
import java.util.List;

public class LootTargets {
    public static class Target {
        public List<Object> containers = new ArrayList<>();

        public boolean same(Object other) {
            return other instanceof Target && ((Target) other).containers.equals(containers);
        }

        public void set(Object container) {
            containers.clear();
            containers.add(container);
        }
    }

    public static Target aimed(Object player, Object objects, Object squares) {
        if (!(objects instanceof List) || ((List<?>) objects).isEmpty()) return null;
        Target target = new Target();
        target.containers.addAll((List<?>) objects);
        return target;
    }
}
