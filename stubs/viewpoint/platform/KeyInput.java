// Stand-in (Viewpoint): key capture: target is the setting waiting for a key, null when none.
package viewpoint.platform;

public class KeyInput {
    public static Object target;
}
