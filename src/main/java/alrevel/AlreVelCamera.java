package alrevel;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import me.zed_0xff.zombie_buddy.Exposer;

/**
 * Viewpoint's live camera feel settings (motion level + auto side-swap) driven from here.
 *
 * Reflective, so the build does not depend on Viewpoint's classes. After a change the non-public
 * {@code SettingsWindow.edited()} is called through a reflected, accessible handle; if that reflection fails the
 * setter still applies the value.
 */
@Exposer.LuaClass
public final class AlreVelCamera {

    private static boolean initialized;
    private static boolean available;

    // viewpoint.platform.LiveSettings.Setting singletons + their typed accessors.
    private static Object motionSetting;
    private static Object autoSwapSetting;
    private static Method choiceGet;
    private static Method choiceSet;
    private static Method toggleGet;
    private static Method toggleSet;
    private static Method settingsEdited;

    // viewpoint.camera.Beats.Player internals.
    private static Field beatsPlaying;
    private static Field beatsWeight;
    private static Field beatsValues;
    private static Field beatsRow;

    /** True while the classic camera is the active camera. Set from Lua. */
    private static volatile boolean classicActive;
    /** True while Viewpoint's camera beats should be suppressed. Set from Lua. */
    private static volatile boolean beatsDisabled;
    /** True while the panini lens should only apply in first person. Set from Lua. */
    private static volatile boolean paniniFirstPersonOnly;

    /**
     * Runs once. The flag is set before the lookups, so a failed lookup is not retried and every
     * later call sees available as false.
     */
    private static synchronized void init() {
        if (initialized) return;
        initialized = true;
        try {
            Class<?> cameraSettings = Class.forName("viewpoint.camera.CameraSettings");
            motionSetting = staticField(cameraSettings, "MOTION");
            autoSwapSetting = staticField(cameraSettings, "AUTO_SWAP");
            Class<?> choice = Class.forName("viewpoint.platform.LiveSettings$Choice");
            choiceGet = choice.getMethod("get");
            choiceSet = choice.getMethod("set", int.class);
            Class<?> toggle = Class.forName("viewpoint.platform.LiveSettings$Toggle");
            toggleGet = toggle.getMethod("get");
            toggleSet = toggle.getMethod("set", boolean.class);
            // The edited handle is optional. Its failure is caught here, so it never makes
            // available false.
            try {
                Class<?> settingsWindow = Class.forName("viewpoint.platform.SettingsWindow");
                settingsEdited = settingsWindow.getDeclaredMethod("edited");
                settingsEdited.setAccessible(true);
            } catch (Throwable e) {
                settingsEdited = null; // non-fatal: changes still apply
            }
            // The beat fields are optional too. field() returns null for a missing one, and any
            // other failure clears all four, so clearBeats checks each before use.
            try {
                Class<?> beatsPlayer = Class.forName("viewpoint.camera.Beats$Player");
                beatsPlaying = field(beatsPlayer, "playing");
                beatsWeight = field(beatsPlayer, "weight");
                beatsValues = field(beatsPlayer, "values");
                beatsRow = field(beatsPlayer, "row");
            } catch (Throwable e) {
                beatsPlaying = null;
                beatsWeight = null;
                beatsValues = null;
                beatsRow = null;
            }
            // Needs the version check and all six settings handles. The edited handle and the beat
            // fields are not required.
            available = AlreVelVersion.isSupported() && motionSetting != null && autoSwapSetting != null
                    && choiceGet != null && choiceSet != null && toggleGet != null && toggleSet != null;
        } catch (Throwable t) {
            available = false;
            System.out.println("[ProjectAlreVel] Viewpoint camera feel API unavailable: " + t);
        }
    }

    /**
     * Returns the static field's value, or null on any failure. A null setting makes available
     * false.
     */
    private static Object staticField(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (Throwable t) {
            return null;
        }
    }

    private static Field field(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (Throwable t) {
            return null;
        }
    }

    /** Puts the settings window into its "edited" state after a change. */
    private static void markEdited() {
        if (settingsEdited == null) return;
        try {
            settingsEdited.invoke(null);
        } catch (Throwable t) {
            // ignore - the value is still applied
        }
    }

    public static boolean isAvailable() { init(); return available; }

    /**
     * These flags are only stored here. They are volatile, so a write from one thread is seen by
     * readers on another.
     */
    public static void setClassicActive(boolean active) { classicActive = active; }
    public static boolean isClassicActive() { return classicActive; }

    public static void setBeatsDisabled(boolean disabled) { beatsDisabled = disabled; }
    public static boolean isBeatsDisabled() { return beatsDisabled; }

    public static void setPaniniFirstPersonOnly(boolean enabled) { paniniFirstPersonOnly = enabled; }
    public static boolean isPaniniFirstPersonOnly() { return paniniFirstPersonOnly; }

    /** Reset a Viewpoint beat player: no playing beat, zero weight, zeroed values and row. */
    public static void clearBeats(Object camera) {
        init();
        if (camera == null || beatsPlaying == null) return;
        try {
            beatsPlaying.set(camera, null);
            if (beatsWeight != null) beatsWeight.setFloat(camera, 0f);
            // Both arrays are zeroed in place. A null array throws and skips the remaining steps.
            if (beatsValues != null) Arrays.fill((float[]) beatsValues.get(camera), 0f);
            if (beatsRow != null) Arrays.fill((float[]) beatsRow.get(camera), 0f);
        } catch (Throwable ignored) {
            // non-fatal; best effort
        }
    }

    /** Motion level 0..3; 2 when unavailable. */
    public static int getMotion() {
        if (!isAvailable()) return 2;
        // The result is unboxed as an Integer. Any other type throws and falls back to 2.
        try { return (int) choiceGet.invoke(motionSetting); } catch (Throwable t) { return 2; }
    }

    public static void setMotion(int motion) {
        if (!isAvailable()) return;
        // Out-of-range levels are clamped before the call, so -1 becomes 0 and 5 becomes 3.
        if (motion < 0) motion = 0;
        if (motion > 3) motion = 3;
        try {
            choiceSet.invoke(motionSetting, motion);
            // The window is marked only after set returned. A throwing set leaves it unmarked.
            markEdited();
        } catch (Throwable t) {
            // ignore
        }
    }

    public static boolean isAutoSwap() {
        // Defaults to true, not false, when the API is unavailable.
        if (!isAvailable()) return true;
        try { return (boolean) toggleGet.invoke(autoSwapSetting); } catch (Throwable t) { return true; }
    }

    public static void setAutoSwap(boolean v) {
        if (!isAvailable()) return;
        try {
            toggleSet.invoke(autoSwapSetting, v);
            markEdited();
        } catch (Throwable t) {
            // ignore
        }
    }
}
