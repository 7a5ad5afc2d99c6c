// Stand-in (game: Kahlua, its Lua engine): a Lua table.
package se.krka.kahlua.vm;

import java.util.HashMap;
import java.util.Map;

public class KahluaTable {
    private final Map<Object, Object> entries = new HashMap<>();

    public void rawset(Object key, Object value) {
        entries.put(key, value);
    }

    public Object rawget(Object key) {
        return entries.get(key);
    }
}
