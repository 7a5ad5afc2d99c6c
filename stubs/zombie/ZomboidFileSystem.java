// Stand-in (game): loads a session's active mods; loaded holds the last list loaded.
package zombie;

import java.util.ArrayList;
import java.util.List;

import zombie.modding.ActiveMods;

public class ZomboidFileSystem {
    public static List<String> loaded = new ArrayList<>();

    public static void loadMods(String gameSession) {
        loaded = new ArrayList<>(ActiveMods.getById(gameSession).getMods());
    }
}
