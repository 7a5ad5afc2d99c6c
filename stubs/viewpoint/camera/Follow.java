// Stand-in (Viewpoint): the camera's follow lag on each axis.
package viewpoint.camera;

public class Follow {
    public static float h = 0.3f;
    public static float x = 0.2f;
    public static float y = 0.1f;

    public static float lagH() {
        return h;
    }

    public static float lagX() {
        return x;
    }

    public static float lagY() {
        return y;
    }
}
