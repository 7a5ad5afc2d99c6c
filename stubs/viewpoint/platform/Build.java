// Stand-in (Viewpoint): the release this build is. The system property viewpoint.version names another.
package viewpoint.platform;

public class Build {
    public static final String VERSION = System.getProperty("viewpoint.version", "0.1.6.1");
    public static final String DATE = "2026-01-01";
    public static final boolean RELEASE = true;
}
