/*
 * Before ZomboidFileSystem.loadMods runs, and only while GameClient.connection is non-null, makes
 * sure ProjectAlreVel is in GameClient.serverMods. When the session name is client, it also adds
 * the id to the ActiveMods list for that id. Every game class and field is reached by reflection,
 * and any failure is swallowed, so loadMods always proceeds. One line is printed the first time
 * either list changes.
 */
package alrevel;

import java.util.List;

import me.zed_0xff.zombie_buddy.Patch;

// When connected to a server, make sure this mod is in the server mod list and, for the client
// session, in the active mod list, so it stays loaded for this session.
@Patch(className = "zombie.ZomboidFileSystem", methodName = "loadMods", isAdvice = true, warmUp = true)
public class Patch_LoadMods {
    /**
     * Matched with List.contains, which uses equals, so the comparison is case-sensitive.
     */
    private static final String MOD_ID = "ProjectAlreVel";
    private static volatile boolean logged;

    @Patch.OnEnter
    public static void enter(@Patch.Argument(0) String gameSession) {
        try {
            Class<?> gameClientClass = Class.forName("zombie.network.GameClient");
            Object connection = gameClientClass.getField("connection").get(null);
            // A null connection means no server game, so neither list is touched.
            if (connection == null) return;

            boolean changed = false;
            Object serverMods = gameClientClass.getField("serverMods").get(null);
            if (serverMods instanceof List<?>) {
                // Using |= keeps changed true once any list has been extended.
                changed |= addIfMissing((List<?>) serverMods);
            }

            // Calling equalsIgnoreCase on the literal also handles a null session, which simply
            // skips this branch.
            if ("client".equalsIgnoreCase(gameSession)) {
                Class<?> activeModsClass = Class.forName("zombie.modding.ActiveMods");
                Object activeMods = activeModsClass.getMethod("getById", String.class).invoke(null, gameSession);
                if (activeMods != null) {
                    Object modIds = activeModsClass.getMethod("getMods").invoke(activeMods);
                    if (modIds instanceof List<?>) {
                        changed |= addIfMissing((List<?>) modIds);
                    }
                }
            }

            if (changed && !logged) {
                logged = true;
                System.out.println("[ProjectAlreVel] Server does not run this mod; added it to this session's client mod list.");
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns true only when the id was actually added, and a list that already holds it is left
     * as is. The unchecked cast assumes the list accepts a String; if it throws, the caller's
     * catch absorbs the error.
     */
    private static boolean addIfMissing(List<?> mods) {
        List<Object> selected = (List<Object>) mods;
        if (selected.contains(MOD_ID)) return false;
        selected.add(MOD_ID);
        return true;
    }
}
