/*
 * Reads the host's version, release flag and date once, by reflection on a public static build
 * class, and caches them in static fields. Every getter except getSupported calls init first, so
 * the lookup happens on whichever call comes first. isSupported needs an exact string match with
 * SUPPORTED and prints a diagnostic only on its first call.
 */
package ralritor;

import me.zed_0xff.zombie_buddy.Exposer;

/**
 * Exposes the host Project Viewpoint version to Lua.
 *
 * <p>The controller is pinned to one exact Viewpoint build. Only that exact version enables
 * controller input; any other build is reported as unsupported.
 */
@Exposer.LuaClass(name = "RalriTorVersion")
public final class ControllerVersion {

    public static final String SUPPORTED = "0.1.6.1";

    private static boolean initialized;
    private static boolean hasViewpoint;
    private static String version = "";
    private static boolean release;
    private static String date = "";
    private static boolean logged;

    private ControllerVersion() {}

    private static synchronized void init() {
        if (initialized) return;
        // Set before the try, so a missing class is not looked up again on later calls.
        initialized = true;
        try {
            Class<?> b = Class.forName("viewpoint.platform.Build");
            version = stringField(b, "VERSION");
            release = booleanField(b, "RELEASE");
            date = stringField(b, "DATE");
            hasViewpoint = true;
        } catch (Throwable t) {
            hasViewpoint = false;
            // Leaves version empty on failure, so isSupported returns false.
            version = "";
            date = "";
        }
    }

    private static String stringField(Class<?> owner, String name) {
        try {
            // getField finds only public fields; a missing field or a non-String value gives an
            // empty string instead of an exception, so the class still counts as present.
            Object v = owner.getField(name).get(null);
            return v instanceof String ? (String) v : "";
        } catch (Throwable ignored) {
            return "";
        }
    }

    private static boolean booleanField(Class<?> owner, String name) {
        try {
            Object v = owner.getField(name).get(null);
            return v instanceof Boolean && (Boolean) v;
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static boolean isSupported() {
        init();
        logOnce();
        return hasViewpoint && SUPPORTED.equals(version);
    }

    public static String getVersion() {
        init();
        return version;
    }

    public static String getSupported() {
        return SUPPORTED;
    }

    public static boolean isRelease() {
        init();
        return release;
    }

    public static String getDate() {
        init();
        return date;
    }

    private static void logOnce() {
        // Runs after init, so hasViewpoint and version are already settled when it is first
        // reached.
        if (logged) return;
        logged = true;
        if (!hasViewpoint) {
            System.out.println("[RalriTor] Project Viewpoint not found; controller features are disabled.");
            return;
        }

        // The supported version stays quiet; any other version is reported.
        if (!SUPPORTED.equals(version)) {
            System.out.println("[RalriTor] Project Viewpoint " + version
                    + " is not supported: this mod is pinned to " + SUPPORTED + " only.");
            System.out.println("[RalriTor] Controller features are disabled. Update Project Viewpoint QOL Controller Support for the new version, or use Project Viewpoint " + SUPPORTED + ".");
        }
    }
}
