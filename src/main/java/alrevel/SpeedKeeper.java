/*
 * Holds a chosen game speed level (0..4) and a time multiplier, and reasserts them on the speed
 * controls and GameTime each time apply runs, in single player only. Callers set the level with
 * setUserSpeed or copy it from the game with syncFromGame. They can also disable the keeper, block
 * speed-up, or choose whether player movement cancels it. While blocked, apply holds the game at
 * speed 1. When movement cancels, apply drops back to 1 and forgets the chosen level.
 * applyIconStates marks the speed button that matches the kept level. Every public method catches
 * its own errors.
 */
package alrevel;

import java.lang.reflect.Method;

import me.zed_0xff.zombie_buddy.Exposer;

import zombie.GameTime;
import zombie.network.GameClient;
import zombie.network.GameServer;
import zombie.ui.SpeedControls;
import zombie.ui.UIManager;

@Exposer.LuaClass(name = "AlreVelSpeed")
public class SpeedKeeper {

    /**
     * Levels 0 and 1 mean no speed is kept, and apply then only enforces a block.
     */
    private static volatile int userSpeed = 1;
    /**
     * Pushed to GameTime together with userSpeed. It stays 1.0 unless userSpeed is above 1.
     */
    private static volatile float userMultiplier = 1.0f;
    private static volatile boolean enabled = true;
    private static volatile boolean blocked = false;
    /**
     * Shared by all methods, so after the first logged error, later errors from any method are
     * silent.
     */
    private static volatile boolean loggedError = false;
    private static volatile boolean manualMoveCancels = true;

    /**
     * The handles are looked up once, from the class of the first player passed in. Missing ones
     * stay null and read as false.
     */
    private static boolean movementMethodsInit = false;
    private static Method mIsNpc, mIsJustMoved, mIsAutoWalk, mHasPath, mIsCurrentActionPathfinding, mIsRunning, mIsSprinting;

    private static boolean isMultiplayer() {
        try { return GameClient.client || GameServer.server; } catch (Throwable ignored) {}
        return false;
    }

    private static void logOnce(String where, Throwable t) {
        if (!loggedError) {
            loggedError = true;
            System.out.println("[ProjectAlreVel] SpeedKeeper." + where + " error: " + t);
        }
    }

    /**
     * Clamps speed to 0..4 and keeps mult only when both the level and mult exceed 1. For example,
     * (7, 3.0) stores 4 and 3.0, and (1, 5.0) stores 1 and 1.0.
     */
    public static void setUserSpeed(int speed, float mult) {
        if (speed < 0) { speed = 0; }
        if (speed > 4) { speed = 4; }
        userSpeed = speed;
        userMultiplier = (speed > 1 && mult > 1.0f) ? mult : 1.0f;
    }

    public static int getUserSpeed() {
        return userSpeed;
    }

    public static float getUserMultiplier() {
        return userMultiplier;
    }

    public static void setEnabled(boolean e) {
        enabled = e;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setBlocked(boolean b) {
        blocked = b;
    }

    public static boolean isBlocked() {
        return blocked;
    }

    public static void setManualMoveCancels(boolean v) {
        manualMoveCancels = v;
    }

    public static boolean isManualMoveCancels() {
        return manualMoveCancels;
    }

    public static void syncFromGame() {
        try {
            SpeedControls sc = UIManager.getSpeedControls();
            if (sc == null) { return; }
            // Level 3 gives multiplier 20 and level 4 gives 40. Any other level above 1, such as
            // 2, gives 5.
            int speed = sc.getCurrentGameSpeed();
            if (speed > 1) {
                userSpeed = speed;
                // Map the game's speed level to its time multiplier
                userMultiplier = (speed == 3) ? 20.0f : ((speed == 4) ? 40.0f : 5.0f);
            } else {
                // Negative levels become 0, and levels 0 and 1 carry multiplier 1.0.
                userSpeed = (speed <= 0) ? 0 : 1;
                userMultiplier = 1.0f;
            }
        } catch (Throwable t) {
            logOnce("syncFromGame", t);
        }
    }

    /**
     * Returns true only when it set a clicked value. The keeper must be enabled and unblocked, the
     * argument must be a SpeedControls, and both the kept level and the game's actual level must
     * exceed 1. Levels 2, 3 and 4 map to the three button names.
     */
    public static boolean applyIconStates(Object speedControls) {
        try {
            if (!enabled) { return false; }
            if (blocked || userSpeed <= 1) { return false; }
            if (!(speedControls instanceof SpeedControls)) { return false; }
            SpeedControls sc = (SpeedControls)speedControls;
            int actual = sc.getCurrentGameSpeed();
            if (actual <= 1) { return false; }
            if (userSpeed == 2) { sc.setClickedValue("Fast Forward x 1"); return true; }
            if (userSpeed == 3) { sc.setClickedValue("Fast Forward x 2"); return true; }
            if (userSpeed == 4) { sc.setClickedValue("Wait"); return true; }
            return false;
        } catch (Throwable t) {
            logOnce("applyIconStates", t);
            return false;
        }
    }

    private static void initMovementMethods(Class<?> c) {
        if (movementMethodsInit) { return; }
        // The flag is set before the lookups, so they never run again. Players of another class
        // reuse these handles, and a mismatched invoke reads as false.
        movementMethodsInit = true;
        mIsNpc = findMethod(c, "isNpc");
        mIsJustMoved = findMethod(c, "isJustMoved");
        mIsAutoWalk = findMethod(c, "isAutoWalk");
        mHasPath = findMethod(c, "hasPath");
        mIsCurrentActionPathfinding = findMethod(c, "isCurrentActionPathfinding");
        mIsRunning = findMethod(c, "isRunning");
        mIsSprinting = findMethod(c, "isSprinting");
    }

    private static Method findMethod(Class<?> c, String name) {
        try { return c.getMethod(name); } catch (Throwable ignored) { return null; }
    }

    private static boolean callBoolean(Method m, Object o) {
        // A null handle, a non-Boolean result or any invoke failure all count as false.
        if (m == null) { return false; }
        try {
            Object r = m.invoke(o);
            return (r instanceof Boolean) && (Boolean)r;
        } catch (Throwable ignored) { return false; }
    }

    // True when the player moved by their own input (not auto-walk or pathfinding) or is running/sprinting
    private static boolean isManualMoveOrRun(Object player) {
        initMovementMethods(player.getClass());
        // NPCs never count as moving manually.
        if (callBoolean(mIsNpc, player)) { return false; }
        // A move counts only when there is no auto-walk, no path and no pathfinding action.
        // Running or sprinting counts regardless.
        if (callBoolean(mIsJustMoved, player)) {
            boolean autoWalk = callBoolean(mIsAutoWalk, player);
            boolean pathing = callBoolean(mHasPath, player) || callBoolean(mIsCurrentActionPathfinding, player);
            if (!autoWalk && !pathing) { return true; }
        }
        return callBoolean(mIsRunning, player) || callBoolean(mIsSprinting, player);
    }

    public static void apply(Object player) {
        try {
            // The checks run in order: disabled, then nothing kept, then the manual-move cancel,
            // then single player. Because the cancel comes before the multiplayer check, it still
            // clears the kept level in multiplayer.
            if (!enabled) { return; }
            if (userSpeed <= 1) {
                // With no level kept, a block still pulls the game back to speed 1 and multiplier
                // 1.0.
                if (blocked) {
                    SpeedControls sc = UIManager.getSpeedControls();
                    if (sc != null && sc.getCurrentGameSpeed() > 1) { sc.SetCurrentGameSpeed(1); }
                    GameTime gt = GameTime.instance;
                    if (gt != null) { gt.setMultiplier(1.0f); }
                }
                return;
            }
            if (manualMoveCancels && player != null && isManualMoveOrRun(player)) {
                // Clearing the level and the block sends later calls into the idle branch until a
                // new speed is set.
                userSpeed = 1;
                userMultiplier = 1.0f;
                blocked = false;
                SpeedControls sc = UIManager.getSpeedControls();
                if (sc != null && sc.getCurrentGameSpeed() > 1) { sc.SetCurrentGameSpeed(1); }
                GameTime gt = GameTime.instance;
                if (gt != null) { gt.setMultiplier(1.0f); }
                return;
            }
            if (isMultiplayer()) { return; }
            GameTime gt = GameTime.instance;
            if (gt == null) { return; }
            if (!blocked) {
                SpeedControls sc = UIManager.getSpeedControls();
                if (sc != null) { sc.SetCurrentGameSpeed(userSpeed); }
                gt.setMultiplier(userMultiplier);
            } else {
                SpeedControls sc = UIManager.getSpeedControls();
                if (sc != null) { sc.SetCurrentGameSpeed(1); }
                gt.setMultiplier(1.0f);
            }
        } catch (Throwable t) {
            logOnce("apply", t);
        }
    }

    public static void reset() {
        try {
            userSpeed = 1;
            userMultiplier = 1.0f;
            blocked = false;
            GameTime gt = GameTime.instance;
            if (gt != null) { gt.setMultiplier(1.0f); }
            SpeedControls sc = UIManager.getSpeedControls();
            // The speed controls are set to 1 only when above 0, so a game at level 0 stays at 0.
            if (sc != null && sc.getCurrentGameSpeed() > 0) { sc.SetCurrentGameSpeed(1); }
        } catch (Throwable t) {
            logOnce("reset", t);
        }
    }
}
