// Stand-in (Viewpoint): the panini lens strength.
package viewpoint.render;

public class Panini {
    public static float strength = 0.5f;

    public static float strength() {
        return strength;
    }
}
