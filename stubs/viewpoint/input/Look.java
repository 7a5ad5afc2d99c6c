// Stand-in (Viewpoint): mouse look: capture flags and the view angles in radians.
package viewpoint.input;

public class Look {
    public static boolean wantCapture;
    public static boolean captured;
    public static float yaw;
    public static float pitch;
}
