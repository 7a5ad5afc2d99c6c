// Stand-in (Viewpoint): one camera step: settings() takes the camera distance as farther.
package viewpoint.camera;

public class CameraStep {
    public float farther;

    public void settings() {
        farther = CameraSettings.DISTANCE.get();
    }
}
