// Stand-in (Viewpoint): the camera settings.
package viewpoint.camera;

import viewpoint.platform.LiveSettings;

public class CameraSettings {
    public static final LiveSettings.Choice MOTION =
            LiveSettings.choice("camera.motion", "Viewpoint", "Feel", new String[] {"Off", "Low", "Medium", "High"}, 2);
    public static final LiveSettings.Toggle AUTO_SWAP = LiveSettings.toggle("camera.autoSwap", "Viewpoint", "Feel", true);
    public static final LiveSettings.Number DISTANCE =
            LiveSettings.number("camera.distance", "Viewpoint", "Camera", 0.25f, 3f, 0.05f, 0.85f);
    public static final LiveSettings.Number VEHICLE_DISTANCE =
            LiveSettings.number("camera.vehicleDistance", "Viewpoint", "Camera", 0.25f, 4f, 0.05f, 0.9f);
}
