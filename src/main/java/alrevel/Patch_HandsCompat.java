/*
 * Before a mod's incompatible list is stored, any ProjectAlreVel entry is removed from that same
 * list in place. A note is printed the first time this happens.
 */
package alrevel;

import java.util.ArrayList;

import me.zed_0xff.zombie_buddy.Patch;

// Viewpoint Hands can declare hard incompatibility with this mod; drop only our id from that list.
@Patch(className = "zombie.gameStates.ChooseGameInfo$Mod", methodName = "setIncompatible", isAdvice = true, warmUp = true)
public class Patch_HandsCompat {
    /**
     * Limits the log line to the first removal in a session.
     */
    private static volatile boolean logged;

    @Patch.OnEnter
    public static void enter(@Patch.Argument(0) ArrayList<?> incompatible) {
        try {
            if (incompatible == null || !incompatible.contains("ProjectAlreVel")) return;
            // ArrayList.remove(Object) drops only the first equal entry.
            incompatible.remove("ProjectAlreVel");
            if (logged) return;
            logged = true;
            System.out.println("[ProjectAlreVel] Viewpoint Hands lists this mod as incompatible; removed only our id from that declaration for this session.");
        } catch (Throwable ignored) {
        }
    }
}
