// Stand-in (Viewpoint): switches between first and third person.
package viewpoint.camera;

import viewpoint.core.View;

public class ThirdPerson {
    public static void flip() {
        View.thirdPerson = !View.thirdPerson;
    }
}
