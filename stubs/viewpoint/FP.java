// Stand-in (Viewpoint): first-person mode: the cursor flags, the view toggle and its caches.
package viewpoint;

import viewpoint.core.View;
import viewpoint.input.Look;
import zombie.characters.IsoGameCharacter;
import zombie.characters.IsoPlayer;

public class FP {
    public static boolean cursorMode;
    public static boolean cursorBeforePause;
    public static int cacheResets;

    /** Turns the view on or off for a player, facing the player's direction. */
    static void toggle(IsoGameCharacter character) {
        if (!(character instanceof IsoPlayer)) return;
        View.enabled = !View.enabled;
        Look.yaw = ((IsoPlayer) character).getDirectionAngleRadians();
        resetCaches();
    }

    static void resetCaches() {
        cacheResets++;
    }
}
