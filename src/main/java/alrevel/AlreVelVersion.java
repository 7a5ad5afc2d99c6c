/*
 * Reads the host's build constants by reflection on first use and caches them in static fields, so
 * every public getter first calls init and then returns the cached value. isSupported is true only
 * when the host is present and its version string matches SUPPORTED exactly. The first call to
 * isSupported also prints a single status line; the other getters never print.
 */
package alrevel;

// Project Viewpoint version gate for Project Viewpoint QOL. The only supported host
// release is "0.1.6.1"; anything else leaves every QOL feature inert.
//
// Project Viewpoint's Build fields are read reflectively, once, and cached.
@me.zed_0xff.zombie_buddy.Exposer.LuaClass
public final class AlreVelVersion {

    // The single Project Viewpoint release this mod supports.
    public static final String SUPPORTED = "0.1.6.1";

    private static boolean initialized;
    private static boolean hasViewpoint;
    private static String version = "";
    private static boolean release;
    private static String date = "";
    private static boolean logged;

    private static synchronized void init() {
        if (initialized) {
            return;
        }
        // Set before the reflective reads, so a failed or partial load is never retried and later
        // calls keep whatever values were cached.
        initialized = true;
        try {
            // A missing build class lands in the catch, which marks the host absent and clears the
            // version.
            Class<?> build = Class.forName("viewpoint.platform.Build");
            // Each field helper swallows its own errors, so a missing field yields an empty or
            // false value while hasViewpoint still becomes true.
            version = stringField(build, "VERSION");
            date = stringField(build, "DATE");
            release = booleanField(build, "RELEASE");
            hasViewpoint = true;
        } catch (Throwable t) {
            hasViewpoint = false;
            version = "";
        }
    }

    private static String stringField(Class<?> build, String name) {
        try {
            Object v = build.getField(name).get(null);
            // A null or non-String value gives an empty string, the same result as a missing
            // field.
            return v instanceof String ? (String) v : "";
        } catch (Throwable t) {
            return "";
        }
    }

    private static boolean booleanField(Class<?> build, String name) {
        try {
            Object v = build.getField(name).get(null);
            // Only an actual Boolean true counts; null, other types or a missing field give false.
            return v instanceof Boolean && ((Boolean) v).booleanValue();
        } catch (Throwable t) {
            return false;
        }
    }

    // True only when Project Viewpoint is present AND reports the supported release.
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
        // The flag is set before the message is chosen, so only the first isSupported call prints.
        if (logged) return;
        logged = true;
        if (!hasViewpoint) {
            System.out.println("[ProjectAlreVel] Project Viewpoint not found; QOL features are disabled.");
        } else if (SUPPORTED.equals(version)) {
            System.out.println("[ProjectAlreVel] Project Viewpoint " + version + " detected (supported).");
        } else {
            System.out.println("[ProjectAlreVel] Project Viewpoint " + version
                + " detected, but this mod is pinned to " + SUPPORTED
                + " only. QOL features are disabled until the mod is updated.");
        }
    }

    private AlreVelVersion() {
    }
}
