// Stand-in (Viewpoint): locomotion; dir holds the last direction it was given.
package viewpoint.input;

public class Locomotion {
    public static int dir;

    public static void update(int dir, boolean combat, float move) {
        Locomotion.dir = dir;
    }
}
