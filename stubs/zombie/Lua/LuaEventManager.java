// Stand-in (game): Lua events; each triggered event is recorded as "name arg".
package zombie.Lua;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LuaEventManager {
    public static final List<String> triggered = new CopyOnWriteArrayList<>();

    /**
     * Records only; the game runs the event's Lua handlers.
     */
    public static void triggerEvent(String event, Object arg) {
        triggered.add(event + " " + arg);
    }
}
