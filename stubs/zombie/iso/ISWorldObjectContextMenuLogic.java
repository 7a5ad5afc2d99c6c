// Stand-in (game): fills the world context menu's Lua environment. The player here stands in a
// safehouse that is not theirs, so interacting and looting are refused.
package zombie.iso;

import se.krka.kahlua.vm.KahluaTable;

public class ISWorldObjectContextMenuLogic {
    public static void fetch(KahluaTable env, Object worldObject) {
        env.rawset("object", worldObject);
        env.rawset("safehouseAllowInteract", Boolean.FALSE);
        env.rawset("safehouseAllowLoot", Boolean.FALSE);
    }
}
