// Stand-in (Viewpoint): the view: on or off, first or third person, and the FOV of each.
package viewpoint.core;

import viewpoint.platform.LiveSettings;

public class View {
    public static boolean enabled;
    public static boolean thirdPerson;
    public static final LiveSettings.Number FOV = LiveSettings.number("view.fov", "Viewpoint", "View", 30f, 140f, 1f, 103f);
    public static final LiveSettings.Number THIRD_PERSON_FOV =
            LiveSettings.number("view.thirdPersonFov", "Viewpoint", "View", 30f, 140f, 1f, 60f);
}
