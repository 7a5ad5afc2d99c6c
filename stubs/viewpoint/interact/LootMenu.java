// Stand-in (Viewpoint): the loot menu: shown, showing loot, its rows, whether it is locked on its
// target, and the last key it was given.
package viewpoint.interact;

public class LootMenu {
    public static boolean shown;
    public static boolean loot;
    public static boolean lockedOn;
    public static LootRows rows;
    public static int lastKey;
    public static boolean lastShift;

    static boolean locked() {
        return shown && lockedOn;
    }

    static void keyDown(int key, boolean shift) {
        lastKey = key;
        lastShift = shift;
    }
}
