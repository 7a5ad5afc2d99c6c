// Stand-in (game): the active mod lists, by id ("default", "client", ...).
package zombie.modding;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ActiveMods {
    private static final Map<String, ActiveMods> BY_ID = new ConcurrentHashMap<>();

    private final List<String> mods = new ArrayList<>();

    public static ActiveMods getById(String id) {
        return BY_ID.computeIfAbsent(id, k -> new ActiveMods());
    }

    public List<String> getMods() {
        return mods;
    }
}
