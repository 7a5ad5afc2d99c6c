package alrevel;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import me.zed_0xff.zombie_buddy.Exposer;

/**
 * Strafe override for the third-person camera, keyed off Viewpoint's {@code Controls.MODEL} setting.
 *
 * Reflective, so the build does not depend on Viewpoint's classes. If that reflection fails the override is
 * reported unavailable.
 */
@Exposer.LuaClass
public final class AlreVelStrafe {

    private static boolean initialized;
    private static boolean available;

    /** Viewpoint's {@code Controls.MODEL} choice setting. */
    private static Object modelSetting;
    /** {@code LiveSettings.Choice.get()}, which returns the current choice index. */
    private static Method choiceGet;

    private static volatile boolean enabled;
    private static volatile boolean normalPace;

    /**
     * Runs once. Unlike the other bridges, a failure here is not logged.
     */
    private static synchronized void init() {
        if (initialized) return;
        initialized = true;
        try {
            Class<?> controls = Class.forName("viewpoint.input.Controls");
            Field model = controls.getDeclaredField("MODEL");
            model.setAccessible(true);
            modelSetting = model.get(null);

            Class<?> choice = Class.forName("viewpoint.platform.LiveSettings$Choice");
            choiceGet = choice.getMethod("get");

            available = AlreVelVersion.isSupported() && modelSetting != null && choiceGet != null;
        } catch (Throwable t) {
            available = false;
        }
    }

    public static boolean isAvailable() { init(); return available; }

    /**
     * Both flags are only stored here. normalPace is not read by this class.
     */
    public static void setEnabled(boolean value) { enabled = value; }
    public static boolean isEnabled() { return enabled; }
    public static void setNormalPace(boolean value) { normalPace = value; }
    public static boolean isNormalPace() { return normalPace; }

    /**
     * @return true when enabled, available and Viewpoint's MODEL setting is choice 1.
     */
    public static boolean overrideOrbit() {
        // enabled is checked only after init, so the first call always resolves the handles.
        init();
        if (!enabled || !available) return false;
        try {
            // The value is read through Number, so any boxed numeric type compares. A non-Number
            // throws and gives false.
            return ((Number) choiceGet.invoke(modelSetting)).intValue() == 1;
        } catch (Throwable t) {
            return false;
        }
    }

    private AlreVelStrafe() {}
}
