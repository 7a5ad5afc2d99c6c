// Stand-in (Viewpoint): the control model (0 free, 1 orbit) and its strafe and orbit rules.
package viewpoint.input;

import viewpoint.platform.LiveSettings;

public class Controls {
    public static final LiveSettings.Choice MODEL =
            LiveSettings.choice("controls.model", "Viewpoint", "Controls", new String[] {"Free", "Orbit"}, 0);

    /** Strafing when moving sideways. */
    public static boolean strafing(float x, boolean combat) {
        return x != 0f;
    }

    /** The camera orbits the player in the orbit model. */
    public static boolean orbits(Object controls) {
        return MODEL.get() == 1;
    }
}
