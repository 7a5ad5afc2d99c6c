// Stand-in (Viewpoint): the camera's follow lag on each axis.
package viewpoint.camera;

public class Follow {
    public static float h = 0.3f;
    public static float x = 0.2f;
    public static float y = 0.1f;

    static float lagH() {
        return h;
    }

    static float lagX() {
        return x;
    }

    static float lagY() {
        return y;
    }
}
